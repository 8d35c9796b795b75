// Stand-in for Minecraft: the packet buffer, a Netty ByteBuf with variable-length ints and strings.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
	private final ByteBuf source;

	public FriendlyByteBuf(ByteBuf source) {
		this.source = source;
	}

	public FriendlyByteBuf writeVarLong(long value) {
		while ((value & ~0x7FL) != 0) {
			source.writeByte((int) (value & 0x7F) | 0x80);
			value >>>= 7;
		}
		source.writeByte((int) value);
		return this;
	}

	public long readVarLong() {
		long value = 0;
		for (int shift = 0; shift < 70; shift += 7) {
			byte b = source.readByte();
			value |= (long) (b & 0x7F) << shift;
			if ((b & 0x80) == 0) {
				return value;
			}
		}
		throw new IllegalArgumentException("VarLong too big");
	}

	public FriendlyByteBuf writeVarInt(int value) {
		return writeVarLong(value & 0xFFFFFFFFL);
	}

	public int readVarInt() {
		long value = readVarLong();
		if (value >>> 32 != 0) {
			throw new IllegalArgumentException("VarInt too big");
		}
		return (int) value;
	}

	/**
	 * Strings of any length go through this stub, unlike Minecraft, which caps strings at 32767
	 * characters and checks the length on both sides.
	 */
	public FriendlyByteBuf writeUtf(String text) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		writeVarInt(bytes.length);
		source.writeBytes(bytes);
		return this;
	}

	public String readUtf() {
		byte[] bytes = new byte[readVarInt()];
		source.readBytes(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	public FriendlyByteBuf writeLong(long value) {
		source.writeLong(value);
		return this;
	}

	public long readLong() {
		return source.readLong();
	}

	public int readableBytes() {
		return source.readableBytes();
	}
}
