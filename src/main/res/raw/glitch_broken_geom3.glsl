// Pass-through: draws texture 0 through its transform.
precision mediump float;
uniform sampler2D u_Tex0;
uniform mat3 u_Tex0Transform;
varying vec2 v_OutCoordinate;
void main() {
    gl_FragColor = texture2D(u_Tex0, vec2(u_Tex0Transform * vec3(v_OutCoordinate, 1.0)));
}
