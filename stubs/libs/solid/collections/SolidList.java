// Stand-in for SolidList of the Solid collections library (info.android15.solid:collections),
// which no registry serves: the app only calls the static SolidList.stream(Iterable), which it
// inherits from solid.stream.Stream of the served info.android15.solid:streams 3.0.1.
package solid.collections;

import solid.stream.Stream;

public abstract class SolidList<T> extends Stream<T> {
}
