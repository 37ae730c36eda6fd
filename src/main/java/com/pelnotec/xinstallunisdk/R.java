package com.pelnotec.xinstallunisdk;

public final class R {

    // private constructor
    private R() {
    }

}
