// Part of the plain stand-in for the dust particle library, which no registry serves: no particles
// are simulated; an emitter holds its config, and startEmission/stopEmission just flip a flag.
package com.billylindeman.dust.particle;

public class Emitter {

    private final EmitterConfig config;
    private boolean emitting;

    public Emitter(EmitterConfig config) {
        this.config = config;
    }

    public EmitterConfig getConfig() {
        return config;
    }

    public void startEmission() {
        emitting = true;
    }

    public void stopEmission() {
        emitting = false;
    }

    public boolean isEmitting() {
        return emitting;
    }
}
