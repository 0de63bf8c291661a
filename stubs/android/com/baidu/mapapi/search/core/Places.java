// Part of the stand-in for the Baidu search service (a map server): the place data it answers from,
// read from places.txt beside this class (one place a line: name|address|city|district|street|
// streetNumber|lat|lng). Also gives the location stand-in its addresses.
package com.baidu.mapapi.search.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reads the place file once, on first use and under the class lock, and keeps it as an
 * unmodifiable list for the life of the process. byDistance copies that list and sorts it by
 * great-circle distance on a sphere of radius 6,371 km. An empty file makes nearest throw.
 */
public final class Places {
    public static final class Place {
        public final String name, address, city, district, street, streetNumber;
        public final double lat, lng;

        Place(String[] f) {
            name = f[0];
            address = f[1];
            city = f[2];
            district = f[3];
            street = f[4];
            streetNumber = f[5];
            lat = Double.parseDouble(f[6]);
            lng = Double.parseDouble(f[7]);
        }

        public double distanceTo(double lat2, double lng2) {
            double p1 = Math.toRadians(lat), p2 = Math.toRadians(lat2);
            double dp = p2 - p1, dl = Math.toRadians(lng2 - lng);
            double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                    + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
            return 2 * 6371000 * Math.asin(Math.sqrt(a));
        }
    }

    private static List<Place> all;

    public static synchronized List<Place> all() {
        if (all == null) {
            List<Place> list = new ArrayList<>();
            try (InputStream in = Places.class.getResourceAsStream("places.txt")) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                for (String line; (line = reader.readLine()) != null; ) {
                    if (!line.trim().isEmpty() && !line.startsWith("#")) {
                        list.add(new Place(line.split("\\|", -1)));
                    }
                }
            } catch (IOException | NullPointerException e) {
                throw new IllegalStateException("place data places.txt not readable", e);
            }
            all = Collections.unmodifiableList(list);
        }
        return all;
    }

    /** All places sorted by distance from the point, nearest first. */
    public static List<Place> byDistance(final double lat, final double lng) {
        List<Place> list = new ArrayList<>(all());
        Collections.sort(list, Comparator.comparingDouble(p -> p.distanceTo(lat, lng)));
        return list;
    }

    public static Place nearest(double lat, double lng) {
        return byDistance(lat, lng).get(0);
    }
}
