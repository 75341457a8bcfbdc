// Stand-in for the luna bus's exception: a failed call on the bus.
package com.belraria.luna;

public class LSException extends Exception {
}
