#version 300 es
#extension GL_OES_EGL_image_external_essl3 : require
// Unwraps the fisheye circle: s turns once around it, t runs from its rim (0) to its centre (1).
precision highp float;
uniform samplerExternalOES sTexture;
uniform mat3 pramK;
uniform float centerX;
uniform float centerY;
uniform float radius;
in vec2 vTextureCoord;
out vec4 fragColor;
void main() {
    float a = 6.2831853 * vTextureCoord.s;
    float r = radius * (1.0 - vTextureCoord.t);
    vec3 p = pramK * vec3(r * cos(a), r * sin(a), 1.0);
    fragColor = texture(sTexture, vec2(centerX, centerY) + p.xy / p.z);
}
