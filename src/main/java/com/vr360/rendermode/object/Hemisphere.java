/*
 * Builds the lower half of a sphere of radius 2 as a Plane subclass, reusing Plane's shader and
 * draw path with its own buffers. Latitude runs from 0 down to -90 degrees and longitude from 360
 * down to 0 in 5 degree steps, and generateTexCoor lays out a matching grid so each quad's six
 * texture points line up with its six vertices.
 */
package com.vr360.rendermode.object;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class Hemisphere extends Plane {

    private final float R = 2.0f;

    public Hemisphere(Context context) {
        super(context);
    }

    @Override
    public void initVertexData() {
        float DEG = 5;
        ArrayList<Float> data = new ArrayList<>();

        // 18 latitude bands of 72 longitude steps each, 1296 quads.
        for (float i = 0; i > -90.0f; i -= DEG) {
            for (float j = 360; j > 0; j -= DEG) {
                // Spherical coordinates with z = R sin(latitude), so every point has z at or below
                // 0; corners 1 and 4 sit on latitude i, corners 2 and 3 one step further down.
                float x1 = (float) (R * Math.cos(Math.toRadians(i)) * Math.cos(Math.toRadians(j)));
                float y1 = (float) (R * Math.cos(Math.toRadians(i)) * Math.sin(Math.toRadians(j)));
                float z1 = (float) (R * Math.sin(Math.toRadians(i)));

                float x2 = (float) (R * Math.cos(Math.toRadians(i - DEG)) * Math.cos(Math.toRadians(j)));
                float y2 = (float) (R * Math.cos(Math.toRadians(i - DEG)) * Math.sin(Math.toRadians(j)));
                float z2 = (float) (R * Math.sin(Math.toRadians(i - DEG)));

                float x3 = (float) (R * Math.cos(Math.toRadians(i - DEG)) * Math.cos(Math.toRadians(j - DEG)));
                float y3 = (float) (R * Math.cos(Math.toRadians(i - DEG)) * Math.sin(Math.toRadians(j - DEG)));
                float z3 = (float) (R * Math.sin(Math.toRadians(i - DEG)));

                float x4 = (float) (R * Math.cos(Math.toRadians(i)) * Math.cos(Math.toRadians(j - DEG)));
                float y4 = (float) (R * Math.cos(Math.toRadians(i)) * Math.sin(Math.toRadians(j - DEG)));
                float z4 = (float) (R * Math.sin(Math.toRadians(i)));

                // Triangles (1, 2, 4) and (4, 2, 3) cover one quad; this order must match the six
                // texture points written per cell in generateTexCoor.
                data.add(x1);
                data.add(y1);
                data.add(z1);
                data.add(x2);
                data.add(y2);
                data.add(z2);
                data.add(x4);
                data.add(y4);
                data.add(z4);
                data.add(x4);
                data.add(y4);
                data.add(z4);
                data.add(x2);
                data.add(y2);
                data.add(z2);
                data.add(x3);
                data.add(y3);
                data.add(z3);
            }
        }

        // 1296 quads * 6 = 7776 vertices.
        vCount = data.size() / 3;
        float[] coor = new float[vCount * 3];


        for (int i = 0; i < data.size(); i++)
            coor[i] = data.get(i);
        ByteBuffer vbb = ByteBuffer.allocateDirect(vCount * 4 * 3);
        vbb.order(ByteOrder.nativeOrder());
        mVertexBuffer = vbb.asFloatBuffer();
        mVertexBuffer.put(coor);
        mVertexBuffer.position(0);

        // 72 by 18 cells give 72 * 18 * 6 = 7776 texture pairs, one per vertex; changing DEG means
        // changing these counts too.
        float[] texCoor = generateTexCoor(72, 18); //度数等分
        ByteBuffer tbb = ByteBuffer.allocateDirect(texCoor.length * 4);
        tbb.order(ByteOrder.nativeOrder());
        mTexCoorBuffer = tbb.asFloatBuffer();
        mTexCoorBuffer.put(texCoor);
        mTexCoorBuffer.position(0);
    }

    /**
     * s grows with j while longitude falls, and t grows with i while latitude falls, so texture
     * (0, 0) maps to longitude 360 on the equator.
     */
    public float[] generateTexCoor(int bw, int bh)   //生成纹理坐标 bw:横切分几份   bh:竖向切分几分
    {
        float[] result = new float[bw * bh * 6 * 2];

        float sizew = 1.0f / bw;
        float sizeh = 1.0f / bh;
        int c = 0;
        for (int i = 0; i < bh; i++) {
            for (int j = 0; j < bw; j++) {
                //每行列一个矩形，由两个三角形构成，共六个点，12个纹理坐标
                float s = j * sizew;
                float t = i * sizeh;
                result[c++] = s;      //xy
                result[c++] = t;
                result[c++] = s;        //下
                result[c++] = t + sizeh;
                result[c++] = s + sizew;       //右
                result[c++] = t;
                result[c++] = s + sizew;   //右上
                result[c++] = t;
                result[c++] = s;      //下
                result[c++] = t + sizeh;
                result[c++] = s + sizew;  //右下角
                result[c++] = t + sizeh;
            }
        }
        return result;
    }
}
