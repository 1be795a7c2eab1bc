#version 300 es
uniform mat4 uMVPMatrix;
uniform mat4 uTexMatrix;
in vec4 aPosition;
in vec4 aTexCoor;
out vec2 vTexCoor;
void main() {
    gl_Position = uMVPMatrix * aPosition;
    vTexCoor = (uTexMatrix * aTexCoor).xy;
}
