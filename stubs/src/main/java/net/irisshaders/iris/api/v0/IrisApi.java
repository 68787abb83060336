/* Stand-in for Iris's public API (installed by the host with -Dstandin.iris=true): a shader pack is in use. */
package net.irisshaders.iris.api.v0;

public final class IrisApi {
    private static final IrisApi INSTANCE = new IrisApi();

    public static IrisApi getInstance() {
        return INSTANCE;
    }

    public boolean isShaderPackInUse() {
        // Reads a system property here, not the shader pack Iris has loaded.
        return Boolean.getBoolean("standin.iris");
    }
}
