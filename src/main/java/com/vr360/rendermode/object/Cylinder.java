/*
 * Builds an elliptical cylinder band as a Plane subclass, so Plane's shader and draw path render
 * it unchanged and only the vertex and texture buffers differ. ratio sets how far the arc sweeps
 * and how deep the ellipse is, and because Plane.draw rebuilds the buffers when asked to refresh,
 * a new ratio takes effect on the next refreshed draw.
 */
package com.vr360.rendermode.object;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Cylinder extends Plane {

    private final float SCALE = 0.75f;
    /**
     * Scales the swept arc, the z radius and the band height; at 1.0 the arc runs from -90 to 270
     * degrees, a full turn.
     */
    public float ratio = 1.0f;

    float r = 1.0f;
    float h = 0.25f;
    int n = 36;

    public Cylinder(Context context) {
        super(context);
        // Plane's constructor built the data before ratio was set, so it is built again here.
        initVertexData();
    }

    @Override
    public void initVertexData() {
        r = SCALE;
        n = 36;
        float ratio_ = this.ratio * SCALE;
        // At ratio 1 this is 2π * 0.75 / 4 * 0.75 ≈ 0.884; a smaller ratio makes the band taller.
        h = (1.0f - ratio + 1.0f) * (float) (2.0 * Math.PI * r / 4 * SCALE * 1.0);
        float angleDegBegin = -90.0f * ratio;
        float angleDegEnd = 180 + 90 * ratio;
        float alpha = (angleDegEnd - angleDegBegin) / n;
        // 36 segments of two triangles each give 216 vertices; the arrays are sized for exactly
        // this many steps of alpha.
        vCount = n * 6;
        final int size = vCount * 3;
        float[] vertices = new float[size];
        float[] texCoor = new float[size / 3 * 2];
        double angleRadBegin = 0;
        double angleRadEnd = 0;
        int col = 0, tindex = 0;
        for (float angleDeg = angleDegBegin; Math.ceil(angleDeg) < angleDegEnd; angleDeg += alpha) {
            angleRadBegin = Math.toRadians(angleDeg);
            angleRadEnd = Math.toRadians(angleDeg + alpha);
            // Each segment holds triangles (bottom-begin, top-end, top-begin) and (bottom-begin,
            // bottom-end, top-end); x uses radius r while z uses ratio * SCALE, so the section is
            // an ellipse unless ratio is 1.
            vertices[col] = (float) (r * Math.cos(angleRadBegin));
            vertices[col + 1] = -h / 2.0f;
            vertices[col + 2] = (float) (ratio_ * (Math.sin(angleRadBegin)));
            // s is the raw angle over the span, so at ratio 1 it runs from -90 / 360 = -0.25 to
            // 0.75; t is 1 on the bottom edge and 0 on the top edge.
            texCoor[tindex] = getTexCoor(angleDegEnd - angleDegBegin, angleDeg);
            texCoor[tindex + 1] = 1.0f;

            //h1
            vertices[col + 3] = (float) (r * Math.cos(angleRadEnd));
            vertices[col + 4] = h / 2.0f;
            vertices[col + 5] = (float) (ratio_ * (Math.sin(angleRadEnd)));
            texCoor[tindex + 2] = getTexCoor(angleDegEnd - angleDegBegin, angleDeg + alpha);
            texCoor[tindex + 3] = 0.0f;

            //h2
            vertices[col + 6] = (float) (r * Math.cos(angleRadBegin));
            vertices[col + 7] = h / 2.0f;
            vertices[col + 8] = (float) (ratio_ * (Math.sin(angleRadBegin)));
            texCoor[tindex + 4] = getTexCoor(angleDegEnd - angleDegBegin, angleDeg);
            texCoor[tindex + 5] = 0.0f;

            // bc1
            vertices[col + 9] = (float) (Math.cos(angleRadBegin) * r);
            vertices[col + 10] = -h / 2.0f;
            vertices[col + 11] = (float) (ratio_ * Math.sin(angleRadBegin));
            texCoor[tindex + 6] = getTexCoor(angleDegEnd - angleDegBegin, angleDeg);
            texCoor[tindex + 7] = 1.0f;

            // ecF
            vertices[col + 12] = (float) (r * Math.cos(angleRadEnd));
            vertices[col + 13] = -h / 2.0f;
            vertices[col + 14] = (float) (ratio_ * Math.sin(angleRadEnd));
            texCoor[tindex + 8] = getTexCoor(angleDegEnd - angleDegBegin, angleDeg + alpha);
            texCoor[tindex + 9] = 1.0f;

            //h1
            vertices[col + 15] = (float) (r * Math.cos(angleRadEnd));
            vertices[col + 16] = h / 2.0f;
            vertices[col + 17] = (float) (ratio_ * Math.sin(angleRadEnd));
            texCoor[tindex + 10] = getTexCoor(angleDegEnd - angleDegBegin, angleDeg + alpha);
            texCoor[tindex + 11] = 0.0f;

            col += 18;
            tindex += 12;
        }
        // Scroll offset from setScrollX, added after the geometry so it only slides the texture.
        for (int i = 0; i < texCoor.length; i += 2)
            texCoor[i] += mDeltaX;
        ByteBuffer vbb = ByteBuffer.allocateDirect(size * 4);
        vbb.order(ByteOrder.nativeOrder());
        mVertexBuffer = vbb.asFloatBuffer();
        mVertexBuffer.put(vertices);
        mVertexBuffer.position(0);

        ByteBuffer cbb = ByteBuffer.allocateDirect(texCoor.length * 4);
        cbb.order(ByteOrder.nativeOrder());
        mTexCoorBuffer = cbb.asFloatBuffer();
        mTexCoorBuffer.put(texCoor);
        mTexCoorBuffer.position(0);
    }

    public float getTexCoor(float deg_max, double deg) {
        return (float) (deg / deg_max);
    }
}
