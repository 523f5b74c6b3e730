/*
 * Contract for items that report an alpha and draw using two textures.
 */
package com.dratemex.pid.screens.render;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public interface Renderable {

    public float getAlpha();

    void draw(SpriteBatch batch, Texture texture1, Texture texture2, float alpha);


}
