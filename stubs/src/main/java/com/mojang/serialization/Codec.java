// Stand-in for Mojang's DataFixerUpper: codecs, named only.
package com.mojang.serialization;

public interface Codec<A> {
    Codec<Double> DOUBLE = new Codec<>() {};
    Codec<String> STRING = new Codec<>() {};
}
