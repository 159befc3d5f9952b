package com.example.datacenter.certification;

/**
 * A machine the Certification Terminal audits against its temperature, airflow
 * and filter criteria; technicians clean it like any thermal machine.
 */
public interface AuditableMachine extends ThermalMachine {
}
