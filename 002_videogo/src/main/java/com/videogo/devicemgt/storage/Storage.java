/*
 * Plain mutable record for one storage medium: its name, index, status code, format progress,
 * capacity and type, with a getter and setter for each field. No value is checked or converted.
 */
package com.videogo.devicemgt.storage;

/**
 * 存储设备（硬盘、SD 卡）状态
 */
public class Storage {

    private String name;
    /**
     * The index is kept as text, not as a number.
     */
    private String index;
    /** 见 DeviceConsts.DISK_STATE_* */
    private char status;
    private int formatRate;
    /**
     * The value is stored exactly as given; no range or unit is applied here.
     */
    private int capacity;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        this.status = status;
    }

    public int getFormatRate() {
        return formatRate;
    }

    public void setFormatRate(int formatRate) {
        this.formatRate = formatRate;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
