// Stand-in for Mojang's DataFixerUpper: a map codec, here holding the factory it was built from.
package com.mojang.serialization;

public record MapCodec<A>(Object factory) {}
