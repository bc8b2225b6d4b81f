/*
 * Holds one dining table's layout position, name, floor and state flags as a plain serializable
 * bean, with a toString for logging; nothing here validates or derives any value, so each getter
 * returns exactly what its setter last stored, or the Java default (0 or null) if it was never
 * set.
 */
package com.lorrenex.chefdesk.domain;

import java.io.Serializable;

public class FB_DiningTable implements Serializable {
	private long id;
	private String type;
	/**
	 * Position is kept twice, as double table_x_pos/table_y_pos and as float left/top; no code
	 * here keeps the two pairs in step, so a caller that moves a table must set whichever pair its
	 * reader uses.
	 */
	private double table_x_pos;
	private double table_y_pos;
    private String tableName;
    /**
     * isSelected and isReserved are strings rather than booleans, so they may be null, and how
     * their values are compared is left to callers.
     */
    private String isSelected;
    private String isReserved;
    private float left;
    private float top;
    private String floorName;
    private String sale_order;

    public String getSale_order() {
        return sale_order;
    }

    public void setSale_order(String sale_order) {
        this.sale_order = sale_order;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public double getTable_x_pos() {
		return table_x_pos;
	}

	public void setTable_x_pos(double table_x_pos) {
		this.table_x_pos = table_x_pos;
	}

	public double getTable_y_pos() {
		return table_y_pos;
	}

	public void setTable_y_pos(double table_y_pos) {
		this.table_y_pos = table_y_pos;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(String isSelected) {
		this.isSelected = isSelected;
	}

	public String getIsReserved() {
		return isReserved;
	}

	public void setIsReserved(String isReserved) {
		this.isReserved = isReserved;
	}

    @Override
    public String toString() {
        return "FB_DiningTable{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", table_x_pos=" + table_x_pos +
                ", table_y_pos=" + table_y_pos +
                ", tableName='" + tableName + '\'' +
                ", isSelected='" + isSelected + '\'' +
                ", isReserved='" + isReserved + '\'' +
                ", left=" + left +
                ", top=" + top +
                ", floorName='" + floorName + '\'' +
                '}';
    }
}
