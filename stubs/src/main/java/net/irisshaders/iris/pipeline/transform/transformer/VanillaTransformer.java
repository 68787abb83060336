/* Stand-in for Iris's shader transformer: this version feeds the block id as a float attribute. */
package net.irisshaders.iris.pipeline.transform.transformer;

public final class VanillaTransformer {
}
