package com.fl.saas.common.saas.bean;

/** A placement the init answer marks for preloading, with its ad type position. */
public class PreAdPlace {

    public int position;
    public AdPlace adPlace;

    public static PreAdPlace create(int position, AdPlace adPlace) {
        PreAdPlace place = new PreAdPlace();
        place.position = position;
        place.adPlace = adPlace;
        return place;
    }
}
