/*
 * Builds a pass-through shader program that samples one 2D texture at the interpolated coordinate,
 * and sets the GL viewport to the view size. Every call must come from the thread that holds the
 * GL context: init before use, setViewport on each size change, and release at the end, which
 * resets program to zero so a second release does nothing.
 */
package com.sensetime.utils.gl;

import android.opengl.GLES20;

/**
 * Draws a texture over the view: holds the GL program and the viewport it draws into. Lives on
 * the GL thread, from init to release.
 */
public class TextureProcessor {

    private static final String VERTEX = "attribute vec4 aPosition;attribute vec2 aTexCoord;varying vec2 vTexCoord;"
            + "void main(){gl_Position=aPosition;vTexCoord=aTexCoord;}";
    private static final String FRAGMENT = "precision mediump float;varying vec2 vTexCoord;uniform sampler2D uTexture;"
            + "void main(){gl_FragColor=texture2D(uTexture,vTexCoord);}";

    private int program;
    private int viewWidth;
    private int viewHeight;

    public void init() {
        int vertex = compile(GLES20.GL_VERTEX_SHADER, VERTEX);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        // Deleting the shaders after linking only flags them; GL frees them once the program
        // holding them is deleted.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public void setViewport(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
    }

    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
