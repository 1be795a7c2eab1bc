/*
 * Draws a textured quad through a fisheye shader program and serves as the base class whose
 * buffers Cylinder and Hemisphere replace by overriding initVertexData. The constructor compiles
 * the shaders and looks up attribute and uniform handles first, then fills the vertex and texture
 * buffers; draw binds the program, uploads the MVP matrix and fisheye uniforms, points the
 * attributes at those buffers and issues one triangle draw. Scroll and crop settings only reach
 * the buffers when initVertexData runs again, which draw does when refresh is true.
 */
package com.vr360.rendermode.object;

import android.content.Context;
import android.opengl.GLES30;
import android.util.Log;

import com.vr360.rendermode.utils.FisheyeParams;
import com.vr360.rendermode.utils.ShaderUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

//固定显示的矩形
public class Plane {
    int mProgram;
    FloatBuffer mVertexBuffer;
    FloatBuffer mTexCoorBuffer;
    /**
     * Vertex count passed to glDrawArrays; each initVertexData must set it to match its buffers.
     */
    int vCount = 0;

    int muMVPMatrixHandle;
    int maPositionHandle;
    int maTexCoorHandle;
    int mTextureHandle;
    int mRadiusHandle;
    int mCenterXHandle;
    int mCenterYHandle;
    int mPramKHandle;

    String mVertexShader, mFragmentShader;
    /**
     * Width of the texture strip shown, as a fraction of the texture; the default 0.5 shows half
     * of it.
     */
    float mInitDeltaX = 0.5f;
    /**
     * Added to every s coordinate, sliding the visible strip sideways.
     */
    float mDeltaX = 0.0f;


    public Plane(Context context) {
        // The shaders are built before initVertexData runs, and a subclass override runs here
        // before that subclass's own field initialisers.
        initShader(context);
        initVertexData();
    }

    public void initVertexData() {
        //顶点坐标数据初始化
        vCount = 6;
        float vertices[] = new float[]
                {
                        -1.0f, 1.0f, 0.0f,
                        -1.0f, -1.0f, 0.0f,
                        1.0f, 1.0f, 0.0f,

                        -1.0f, -1.0f, 0.0f,
                        1.0f, 1.0f, 0.0f,
                        1.0f, -1.0f, 0.0f
                };

        //顶点数据属性
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());//设置字节顺序
        mVertexBuffer = vbb.asFloatBuffer();
        mVertexBuffer.put(vertices);//向缓冲区中放入顶点坐标数据
        mVertexBuffer.position(0);//设置缓冲区起始位置

        //图像纹理坐标数据
        float[] texCoor = new float[]
                {
                        0.0f, 0.0f,
                        0.0f, 1.0f,
                        mInitDeltaX, 0.0f,

                        0.0f, 1.0f,
                        mInitDeltaX, 0.0f,
                        mInitDeltaX, 1.0f
                        //纹理坐标
                };

        // Example: with mInitDeltaX 0.5 and mDeltaX 0.25 the quad shows s from 0.25 to 0.75.
        for (int i = 0; i < texCoor.length; i += 2)
            texCoor[i] += mDeltaX;

        ByteBuffer cbb = ByteBuffer.allocateDirect(texCoor.length * 4);
        cbb.order(ByteOrder.nativeOrder());
        mTexCoorBuffer = cbb.asFloatBuffer();
        mTexCoorBuffer.put(texCoor);
        mTexCoorBuffer.position(0);
    }

    public void initShader(Context mContext) {
        Log.e("VR360", "is_supported_GL_OES_EGL_image_external_essl3=true");
        mVertexShader = ShaderUtil.loadFromAssetsFile("vertex.sh", mContext.getResources());
        mFragmentShader = ShaderUtil.loadFromAssetsFile("frag_fisheye.sh", mContext.getResources());

        //加载着色器程序
        mProgram = ShaderUtil.createProgram(mVertexShader, mFragmentShader);
        // fall back to the second fragment shader if the first one fails to build
        if (mProgram == 0) {
            // The fallback keeps the same vertex shader and only swaps the fragment shader.
            Log.e("VR360", "reset is_supported_GL_OES_EGL_image_external_essl3=" + false);
            mFragmentShader = ShaderUtil.loadFromAssetsFile("frag_fisheye_2.sh", mContext.getResources());
            mProgram = ShaderUtil.createProgram(mVertexShader, mFragmentShader);
        }

        //获得变量引用
        mTextureHandle = GLES30.glGetUniformLocation(mProgram, "sTexture");
        maPositionHandle = GLES30.glGetAttribLocation(mProgram, "aPosition");
        maTexCoorHandle = GLES30.glGetAttribLocation(mProgram, "aTexCoor");
        //获取程序中总变换矩阵引用id
        muMVPMatrixHandle = GLES30.glGetUniformLocation(mProgram, "uMVPMatrix");
        mPramKHandle = GLES30.glGetUniformLocation(mProgram, "pramK");
        mCenterXHandle = GLES30.glGetUniformLocation(mProgram, "centerX");
        mCenterYHandle = GLES30.glGetUniformLocation(mProgram, "centerY");
        mRadiusHandle = GLES30.glGetUniformLocation(mProgram, "radius");
    }

    /**
     * Stored only; takes effect on the next initVertexData, such as a draw with refresh true.
     */
    public void setScrollX(float deltaX) {
        mDeltaX = deltaX;
    }

    public void setInitDeltaX(float deltaX) {
        mInitDeltaX = deltaX;
    }

    /**
     * Needs a current GL context on the calling thread and textureId naming a GL_TEXTURE_2D
     * texture.
     */
    public void draw(int textureId, float[] MVPMatrix, FisheyeParams fisheyeParams, boolean refresh)    //自己绘制内容
    {
        if (refresh)
            initVertexData();

        GLES30.glUseProgram(mProgram);

        //将最终变换矩阵传入着色器程序
        GLES30.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, MVPMatrix, 0);
        GLES30.glUniformMatrix3fv(mPramKHandle, 1, false, fisheyeParams.pramK, 0);
        // Fisheye centre and radius are normalised by the source size, e.g. centerX 960 on a 1920
        // wide source gives 0.5; the radius is divided by the width alone.
        GLES30.glUniform1f(mCenterXHandle, fisheyeParams.centerX / fisheyeParams.srcWidth);
        GLES30.glUniform1f(mCenterYHandle, fisheyeParams.centerY / fisheyeParams.srcHeight);
        GLES30.glUniform1f(mRadiusHandle, fisheyeParams.radius / fisheyeParams.srcWidth);

        //将顶点位置数据传送进渲染管线
        GLES30.glVertexAttribPointer(maPositionHandle, 3, GLES30.GL_FLOAT, false, 3 * 4, mVertexBuffer);
        //将顶点纹理坐标数据传送进渲染管线
        GLES30.glVertexAttribPointer(maTexCoorHandle, 2, GLES30.GL_FLOAT, false, 2 * 4, mTexCoorBuffer);

        GLES30.glEnableVertexAttribArray(maPositionHandle);
        GLES30.glEnableVertexAttribArray(maTexCoorHandle);

        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        // The sampler reads texture unit 0, the unit made active just above.
        GLES30.glUniform1i(mTextureHandle, 0);//通过输入参数textureId

        //绘制图形
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, vCount);
    }
}
