/*
 * Holds a list of map points together with start and end records and a distance. It converts only
 * the point list to and from a text form.
 */
package com.fennovel.xiaobawang.watches.bean;

import com.amap.api.maps.model.LatLng;
import com.fennovel.xiaobawang.watches.network.socket.response.LocusResult;

import java.util.ArrayList;
import java.util.List;

public class CalculateResult  {
    public List<LatLng> calculatePoints;
    public LocusResult.Data start;
    public LocusResult.Data end;
    public float distance;

    @Override
    public String toString() {
        // The output looks like "1.5,2.5#3.0,4.0": each point is written as latitude,longitude and
        // points are separated by '#'. An empty or null list gives "".
        StringBuilder result = new StringBuilder();
        if (calculatePoints != null && !calculatePoints.isEmpty()) {
            int size = calculatePoints.size();
            for (int i = 0; i < size; i++) {
                LatLng p = calculatePoints.get(i);
                result.append(p.latitude).append(",").append(p.longitude).append("#");
            }
            // Removes the '#' left after the last point.
            result.deleteCharAt(result.length() - 1);
        }
        return result.toString();
    }

    /**
     * Parses the format written by toString; start, end and distance are not restored. An empty
     * string throws NumberFormatException, since it splits into one empty point.
     */
    public static CalculateResult fromString(String calPointStr) {
        CalculateResult calculateResult = new CalculateResult();
        calculateResult.calculatePoints = new ArrayList<>();
        String[] pointArray = calPointStr.split("#");
        for (String pointStr : pointArray) {
            String[] pointsStrArray =  pointStr.split(",");
            calculateResult.calculatePoints.add(new LatLng(Double.parseDouble(pointsStrArray[0]), Double.parseDouble(pointsStrArray[1])));
        }
        return calculateResult;
    }
}
