/* Stand-in for Iris's block-aware vertex buffer: told which block the next vertices belong to. */
package net.irisshaders.iris.vertices;

public interface BlockSensitiveBufferBuilder {
    void beginBlock(int id, byte renderType, byte lightEmission, int x, int y, int z);
}
