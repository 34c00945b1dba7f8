package com.jalvatra.media.audio;

public class DeviceModel {

    String model;

    public DeviceModel(String model) {
        this.model = model;
    }
}
