#version 300 es
// frag_fisheye.sh for a plain 2D texture, where the external-image extension is missing.
precision highp float;
uniform sampler2D sTexture;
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
