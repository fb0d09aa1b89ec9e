/* Stand-in for the device's OpenGL ES 1 driver: it hands out texture ids and draws nothing. */
package com.lorlezo.crossywords.stubs;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL11;

public final class GlStandIn {
	public static GL11 create() {
		final int[] nextId = { 1 };
		return (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] { GL11.class }, (proxy, method, args) -> {
			if (method.getName().equals("glGenTextures")) {
				int[] ids = (int[]) args[1];
				for (int n = 0; n < (Integer) args[0]; n++) {
					ids[(Integer) args[2] + n] = nextId[0]++;
				}
			}
			Class<?> type = method.getReturnType();
			return type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : null;
		});
	}
}
