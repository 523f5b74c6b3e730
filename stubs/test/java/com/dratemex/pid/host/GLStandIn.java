/*
 * Stand-in for the GPU: answers libGDX's GL20 calls and Android's GL10 calls without drawing.
 * Names count up, shaders and programs compile and link, frame buffers are complete, the rest is 0.
 */
package com.dratemex.pid.host;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class GLStandIn {

    public static Object create() {
        final AtomicInteger names = new AtomicInteger(1);
        return Proxy.newProxyInstance(GLStandIn.class.getClassLoader(),
                new Class<?>[]{GL20.class, javax.microedition.khronos.opengles.GL10.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    switch (name) {
                        case "glGetString":
                            // The same string comes back for every pname, so vendor, renderer and
                            // extensions all read as the version, where a driver answers each one
                            // separately.
                            return "OpenGL ES 2.0";
                        case "glGetShaderiv":
                        case "glGetProgramiv":
                            int pname = (Integer) args[1];
                            // Compile and link status, and every other queried parameter, read 1,
                            // but active attribute and uniform counts read 0, so a ShaderProgram
                            // finds none to look up.
                            boolean active = pname == GL20.GL_ACTIVE_ATTRIBUTES || pname == GL20.GL_ACTIVE_UNIFORMS;
                            ((IntBuffer) args[2]).put(0, active ? 0 : 1);
                            return null;
                        case "glGetIntegerv":
                            // Only GL_MAX_TEXTURE_SIZE gets a value, 4096; every other integer
                            // query reads 0, where a driver reports its real limits.
                            if (args[1] instanceof IntBuffer) {
                                ((IntBuffer) args[1]).put(0, (Integer) args[0] == GL20.GL_MAX_TEXTURE_SIZE ? 4096 : 0);
                            }
                            return null;
                        case "glCheckFramebufferStatus":
                            return GL20.GL_FRAMEBUFFER_COMPLETE;
                        case "toString":
                            return "GLStandIn";
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            break;
                    }
                    if (name.startsWith("glGen") || name.startsWith("glCreate")) {
                        if (args != null && args.length == 2 && args[1] instanceof IntBuffer) {
                            IntBuffer buffer = (IntBuffer) args[1];
                            for (int i = 0; i < (Integer) args[0]; i++) buffer.put(buffer.position() + i, names.getAndIncrement());
                            return null;
                        }
                        if (method.getReturnType() == int.class) return names.getAndIncrement();
                    }
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) return false;
                    if (type == int.class) return 0;
                    if (type == float.class) return 0f;
                    if (type == long.class) return 0L;
                    if (type == String.class) return "";
                    return null;
                });
    }
}
