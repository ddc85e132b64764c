/*
 * Parameters for getheweatherbycity, carrying only a city name.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class GetheWeatherByCityParams extends BasicParams {
    private String city;
    public GetheWeatherByCityParams(String city) {
        super("getheweatherbycity");
        this.city = city;
    }
}
