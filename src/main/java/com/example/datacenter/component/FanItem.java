package com.example.datacenter.component;

import net.minecraft.world.item.Item;

/** A case fan, with its airflow in CFM. */
public class FanItem extends Item {

    private final float airflowCfm;

    public FanItem(Properties properties, float airflowCfm) {
        super(properties);
        this.airflowCfm = airflowCfm;
    }

    public float getAirflowCfm() { return airflowCfm; }
}
