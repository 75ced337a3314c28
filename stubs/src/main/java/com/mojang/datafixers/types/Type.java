// Stand-in for Mojang's DataFixerUpper: a data type, named only.
package com.mojang.datafixers.types;

public interface Type<A> {}
