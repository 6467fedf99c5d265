// Pass-through: draws texture 0 through its transform, fetched through proj0.
precision mediump float;
uniform sampler2D u_Tex0;
uniform mat3 u_Tex0Transform;
uniform vec2 u_Tex0Dim;
varying vec2 v_OutCoordinate;
vec2 proj0(vec2 p) {
    return p;
}
uniform float u_Mode;
void main() {
    gl_FragColor = texture2D(u_Tex0, proj0(vec2(u_Tex0Transform * vec3(v_OutCoordinate, 1.0))));
}
