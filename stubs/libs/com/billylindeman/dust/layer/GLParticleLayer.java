// Part of the plain stand-in for the dust particle library, which no registry serves: a view that
// holds emitters and draws nothing. It never starts GL rendering (no renderer, no GL thread), so
// the GLSurfaceView surface callbacks are removed and onPause does not reach the missing GL thread.
package com.billylindeman.dust.layer;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.billylindeman.dust.particle.Emitter;
import com.billylindeman.dust.util.Vector2;

import java.util.ArrayList;
import java.util.List;

public class GLParticleLayer extends GLSurfaceView {

    private final List<Emitter> emitters = new ArrayList<>();

    public GLParticleLayer(Context context) {
        super(context);
        // GLSurfaceView forwards these callbacks to its GL thread, which is never started here.
        getHolder().removeCallback(this);
    }

    public void addEmitter(Emitter emitter) {
        emitters.add(emitter);
    }

    /** The centre of the view, in this layer's coordinates. */
    public Vector2 getLayerPositionForView(View view) {
        int[] layer = new int[2];
        int[] target = new int[2];
        getLocationInWindow(layer);
        view.getLocationInWindow(target);
        return new Vector2(target[0] - layer[0] + view.getWidth() / 2f,
                target[1] - layer[1] + view.getHeight() / 2f);
    }

    @Override
    public void onPause() {
        // No GL thread to pause.
    }
}
