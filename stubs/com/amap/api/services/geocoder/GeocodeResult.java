// Stand-in for the AMap search SDK's GeocodeResult: an address-to-point answer (this stand-in never makes one).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
