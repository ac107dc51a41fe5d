package com.renleren.parkingmode;

interface IParkingModeService {
    void setSensorEnabled(boolean en);
    boolean isSensorEnabled();
    boolean isSensorWakeup();
}
