/*
 * Builds the claims object that JWT.encodePayload serializes to JSON and signs for the network
 * request header. The constructor fills the fields from the given device id and type, from
 * DeviceInfo and from fixed platform values, and adds the user session from stored mobile
 * preferences when one is present. The public getters, under Jackson's default rules, name the
 * JSON properties, such as device_id.
 */
package com.galmenia.cloudacademyapp.networking.jwt;

import com.galmenia.cloudacademyapp.networking.response.ConfigurationResponse;
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper;

import app.util.DeviceInfo;
import app.util.IdUtils;

import java.util.concurrent.TimeUnit;

/**
 * This class models the JSON payload of the JWT sent with network requests.
 */
public class NetworkJWTPayload implements IJWTType {

    /**
     * Expiry in milliseconds since the epoch, which the constructor sets five minutes after
     * creation.
     */
    Long exp;
    /**
     * Stays null unless the stored configuration holds a non-empty session.
     */
    String ca_user_session;
    String device_id;
    String device_hw;
    String os;
    String platform;
    String platform_type;
    String device_type;
    String app_version;

    /**
     * The constructor is package-private; JWT.encodeNetworkHeader supplies the device id and type
     * from preferences.
     */
    NetworkJWTPayload(String deviceId, String deviceType) {
        device_id = deviceId;
        os = DeviceInfo.getOs();
        platform_type = "android";
        platform = "mobile";
        device_type = DeviceInfo.getDeviceType();
        app_version = String.valueOf(4908);
        // device_hw takes the caller's device type argument, while device_type comes from
        // DeviceInfo.
        device_hw = deviceType;
        // For example, a payload created at 1,000,000 ms expires at 1,300,000 ms.
        exp = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(5);
        ConfigurationResponse configurationResponse = PreferencesHelper.INSTANCE.getMobilePreference();
        if (configurationResponse != null && !IdUtils.isEmpty(configurationResponse.ca_user_session)) {
            this.ca_user_session = configurationResponse.ca_user_session;
        }
    }

    public String getApp_version() {
        return app_version;
    }

    public String getCa_user_session() {
        return ca_user_session;
    }

    public String getDevice_hw() {
        return device_hw;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getDevice_type() {
        return device_type;
    }

    public Long getExp() {
        return exp;
    }

    public String getOs() {
        return os;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPlatform_type() {
        return platform_type;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setCa_user_session(String ca_user_session) {
        this.ca_user_session = ca_user_session;
    }

    public void setDevice_hw(String device_hw) {
        this.device_hw = device_hw;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setExp(Long exp) {
        this.exp = exp;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPlatform_type(String platform_type) {
        this.platform_type = platform_type;
    }

}
