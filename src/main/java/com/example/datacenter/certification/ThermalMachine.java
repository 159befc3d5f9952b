package com.example.datacenter.certification;

import com.example.datacenter.rack.RackThermalSimulation;

/** A machine with a thermal model: its temperature, airflow and dust. */
public interface ThermalMachine {

    RackThermalSimulation getThermal();
}
