/*
 * Compiles and links the one GLSL program used for drawing and caches its attribute and uniform
 * locations for the renderers. init must run once with a current GL context before any setter or
 * handle is used, because it also makes the program current and enables the three vertex attribute
 * arrays. Shading is driven by the four-vec4 material uniform: ambient, diffuse, specular, then
 * shininess in x and texture mix in z.
 */
package de.fenverio.view.gles20

import android.opengl.GLES20.*

object Shader {
	// Passes texture coordinates through, hands the fragment stage the model-rotated normal N and
	// the view-space direction and normal for reflection, and projects with P*V*M.
	private const val vs = """uniform highp mat4 iV;
uniform highp mat4 M;
uniform highp mat4 V;
uniform highp mat4 P;
uniform mediump vec3 lightDirection;

attribute highp vec3 aPosition;
attribute highp vec3 aNormal;
attribute highp vec2 aTextCoord;

uniform highp vec4 material[4];

varying highp vec3 eye_pos;
varying highp vec3 eye_normal;
varying highp vec2 textCoord;
varying highp vec3 N;

void main() {
    textCoord = aTextCoord;
    N = mat3(M) * normalize(aNormal);
    vec4 aPosition = vec4(aPosition, 1.0);

    eye_pos = normalize((V * M * aPosition).xyz);
    eye_normal = vec3(V * M * vec4(normalize(aNormal), 0.0));

    gl_Position = P * V * M * aPosition;
}"""
	// Color is ambient plus diffuse times the N·light cosine. material[3].z blends it toward color
	// times texel (0 keeps it, 1 multiplies fully), and specular, with exponent material[3].x, is
	// weighted by texel alpha.
	private const val ps = """precision mediump float;

uniform highp mat4 iV;
uniform sampler2D texture1;
uniform mediump vec3 lightDirection;
uniform highp vec4 material[4];

varying mediump vec2 textCoord;
varying highp vec3 eye_pos;
varying highp vec3 eye_normal;
varying highp vec3 N;

void main() {
    vec4 c = material[1] * max(dot(N, normalize(lightDirection)), 0.0) + material[0];
    vec4 attr = material[3];
    
    vec4 t = texture2D(texture1, textCoord);
    vec3 reflected = vec3(iV * vec4(reflect(eye_pos, eye_normal), 0.0));
    vec4 specularTerm = material[2] * pow(max(dot(reflected, normalize(lightDirection)), 0.0), material[3].x);
    
    c = mix(c, c * t, attr.z);

    c = c + specularTerm * t.a;
    
    gl_FragColor = c;
}"""

	var mPositionHandle = 0
		private set
	var mNormalHandle = 0
		private set
	var mTextCoordHandle = 0
		private set

	private var mModelMatrixHandle = 0
	var mProjMatrixHandle = 0
		private set
	var mViewMatrixHandle = 0
		private set
	var mInvViewMatrixHandle = 0
		private set
	var mLightDirection = 0
		private set
	var mTexture1 = 0
		private set
	private var mMaterial = 0

	fun init() {
		val handle = loadProgram(vs, ps)
		glUseProgram(handle)

		mPositionHandle = glGetAttribLocation(handle, "aPosition")
		mNormalHandle = glGetAttribLocation(handle, "aNormal")
		mTextCoordHandle = glGetAttribLocation(handle, "aTextCoord")

		mModelMatrixHandle = glGetUniformLocation(handle, "M")
		mProjMatrixHandle = glGetUniformLocation(handle, "P")
		mViewMatrixHandle = glGetUniformLocation(handle, "V")
		mInvViewMatrixHandle = glGetUniformLocation(handle, "iV")
		mLightDirection = glGetUniformLocation(handle, "lightDirection")
		mTexture1 = glGetUniformLocation(handle, "texture1")
		mMaterial = glGetUniformLocation(handle, "material")
		glEnableVertexAttribArray(mPositionHandle)
		glEnableVertexAttribArray(mNormalHandle)
		glEnableVertexAttribArray(mTextCoordHandle)

		// The sampler reads texture unit 0, which is where the renderers bind their textures.
		glUniform1i(mTexture1, 0)
		glActiveTexture(GL_TEXTURE0)
		glEnable(GL_BLEND)
	}

	fun setModelMatrix(m: FloatArray, position: Int) {
		glUniformMatrix4fv(mModelMatrixHandle, 1, false, m, position)
	}

	fun setMaterial(material: FloatArray) {
		// Uploads four vec4s, so the array needs at least 16 floats.
		glUniform4fv(mMaterial, 4, material, 0)
	}

	private fun loadProgram(vs: String, ps: String): Int {
		val vertexShader = loadShader(GL_VERTEX_SHADER, vs)
		val fragmentShader = loadShader(GL_FRAGMENT_SHADER, ps)
		val handle = glCreateProgram()
		glAttachShader(handle, vertexShader)
		glAttachShader(handle, fragmentShader)
		glLinkProgram(handle)

		val status = IntArray(1)
		glGetProgramiv(handle, GL_LINK_STATUS, status, 0)
		// A failed link, like a failed compile below, throws with GL's info log as the message.
		if (status[0] == 0)
			throw RuntimeException(glGetProgramInfoLog(handle))

		// Any pending GL error, including one from earlier calls, also aborts program creation.
		glCheckError(this)

		return handle
	}

	private fun loadShader(type: Int, shaderCode: String): Int {
		val shader = glCreateShader(type)
		glShaderSource(shader, shaderCode)
		glCompileShader(shader)

		val status = IntArray(1)
		glGetShaderiv(shader, GL_COMPILE_STATUS, status, 0)
		if (status[0] == 0)
			throw RuntimeException(glGetShaderInfoLog(shader))

		return shader
	}
}
