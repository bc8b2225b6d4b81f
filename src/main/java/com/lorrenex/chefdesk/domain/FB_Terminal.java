/*
 * Describes one terminal device as a plain bean: its code, model, status, signed-in cashier,
 * business date, image tag, manager link and timestamp, with a toString that prints them all.
 * Unlike the sale and table beans it does not implement Serializable, so Java object serialization
 * rejects it.
 */
package com.lorrenex.chefdesk.domain;

public class FB_Terminal {

    private String terminal_code;
    private String device_model;
    private String status;
    private String cashier_code;
    /**
     * businessDate and time_stamp are strings with no format check, so callers comparing them must
     * agree on one format.
     */
    private String businessDate;
    private String image_tag;
    /**
     * manager_device and device_code are separate strings; nothing here ties is_manager to
     * manager_device being set.
     */
    private String manager_device;
    private String device_code;
    private String time_stamp;
    /**
     * The boolean defaults to false and is read through isIs_manager(), so bean tools name the
     * property is_manager.
     */
    private boolean is_manager;

    public String getManager_device() {
        return manager_device;
    }

    public void setManager_device(String manager_device) {
        this.manager_device = manager_device;
    }

    public String getDevice_code() {
        return device_code;
    }

    public void setDevice_code(String device_code) {
        this.device_code = device_code;
    }

    public String getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }

    public String getImage_tag() {
        return image_tag;
    }

    public void setImage_tag(String image_tag) {
        this.image_tag = image_tag;
    }

    public boolean isIs_manager() {
        return is_manager;
    }

    public void setIs_manager(boolean is_manager) {
        this.is_manager = is_manager;
    }

    public String getTerminal_code() {
        return terminal_code;
    }
    public void setTerminal_code(String terminal_code) {
        this.terminal_code = terminal_code;
    }
    public String getDevice_model() {
        return device_model;
    }
    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getCashier_code() {
        return cashier_code;
    }
    public void setCashier_code(String cashier_code) {
        this.cashier_code = cashier_code;
    }
    public String getBusinessDate() {
        return businessDate;
    }
    public void setBusinessDate(String businessDate) {
        this.businessDate = businessDate;
    }

    /**
     * Prints all ten fields, with strings in single quotes, so a null field shows as 'null' and
     * is_manager shows unquoted.
     */
    @Override
    public String toString() {
        return "FB_Terminal{" +
                "terminal_code='" + terminal_code + '\'' +
                ", device_model='" + device_model + '\'' +
                ", status='" + status + '\'' +
                ", cashier_code='" + cashier_code + '\'' +
                ", businessDate='" + businessDate + '\'' +
                ", image_tag='" + image_tag + '\'' +
                ", manager_device='" + manager_device + '\'' +
                ", device_code='" + device_code + '\'' +
                ", time_stamp='" + time_stamp + '\'' +
                ", is_manager=" + is_manager +
                '}';
    }
}
