#version 300 es
// The view's marks and the histogram: the icon in sTexture, or a plain colour.
precision mediump float;
uniform sampler2D sTexture;
uniform int uTextured;
uniform vec4 uColor;
in vec2 vTexCoor;
out vec4 fragColor;
void main() {
    fragColor = uTextured == 1 ? texture(sTexture, vTexCoor) : uColor;
}
