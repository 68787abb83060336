/* Stand-in for the game's vertex consumer: the calls a vertex goes through. */
package net.minecraft;

public interface class_4588 {
    class_4588 method_22912(float x, float y, float z);

    void method_23919(float x, float y, float z, int color, float u, float v, int overlay, int light, float nx, float ny, float nz);

    class_4588 method_1336(int r, int g, int b, int a);

    class_4588 method_39415(int color);

    class_4588 method_22913(float u, float v);

    class_4588 method_60796(int u, int v);

    class_4588 method_22921(int u, int v);

    class_4588 method_22914(float x, float y, float z);

    class_4588 method_75298(float width);
}
