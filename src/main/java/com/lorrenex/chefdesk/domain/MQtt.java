package com.lorrenex.chefdesk.domain;

import com.j256.ormlite.field.DatabaseField;

/**
 * MQTT connection settings row.
 */
public class MQtt {

    @DatabaseField(generatedId = true)
    private long id;
}
