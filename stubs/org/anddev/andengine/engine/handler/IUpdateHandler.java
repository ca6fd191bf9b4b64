// Stand-in for the engine's IUpdateHandler: a per-frame callback registered on an entity, no drawing.
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
    void onUpdate(float pSecondsElapsed);

    void reset();
}
