// Stand-in for Minecraft: a paired encoder and decoder for one value type.
package net.minecraft.network.codec;

public interface StreamCodec<B, V> extends StreamEncoder<B, V>, StreamDecoder<B, V> {
	static <B, V> StreamCodec<B, V> of(StreamEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
		return new StreamCodec<>() {
			@Override
			public void encode(B buf, V value) {
				encoder.encode(buf, value);
			}

			@Override
			public V decode(B buf) {
				return decoder.decode(buf);
			}
		};
	}

	/** Writes nothing and always reads the given instance. */
	static <B, V> StreamCodec<B, V> unit(V instance) {
		return of((buf, value) -> {
			if (!instance.equals(value)) {
				throw new IllegalStateException("Can't encode " + value + ", expected " + instance);
			}
		}, buf -> instance);
	}
}
