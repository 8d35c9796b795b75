// Stand-in for Minecraft: a count of one item with its data components.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class ItemStack {
	public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

	/** A count, then for a non-empty stack its item id and components. */
	public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
		(buf, stack) -> {
			buf.writeVarInt(stack.isEmpty() ? 0 : stack.count);
			if (!stack.isEmpty()) {
				// The item goes over as its id string here, where Minecraft writes the item's
				// registry number.
				buf.writeUtf(stack.item.getId().toString());
				DataComponentPatch.STREAM_CODEC.encode(buf, stack.getComponentsPatch());
			}
		},
		buf -> {
			int count = buf.readVarInt();
			if (count <= 0) {
				return EMPTY;
			}
			ItemStack stack = new ItemStack(Items.byId(ResourceLocation.parse(buf.readUtf())), count);
			stack.components.putAll(DataComponentPatch.STREAM_CODEC.decode(buf).values());
			return stack;
		}
	);

	public static final StreamCodec<RegistryFriendlyByteBuf, List<ItemStack>> OPTIONAL_LIST_STREAM_CODEC = StreamCodec.of(
		(buf, stacks) -> {
			buf.writeVarInt(stacks.size());
			for (ItemStack stack : stacks) {
				OPTIONAL_STREAM_CODEC.encode(buf, stack);
			}
		},
		buf -> {
			int size = buf.readVarInt();
			List<ItemStack> stacks = new ArrayList<>(size);
			for (int i = 0; i < size; i++) {
				stacks.add(OPTIONAL_STREAM_CODEC.decode(buf));
			}
			return stacks;
		}
	);

	private final Item item;
	private int count;
	private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

	public ItemStack(Item item) {
		this(item, 1);
	}

	public ItemStack(Item item, int count) {
		this.item = item;
		this.count = count;
	}

	public boolean isEmpty() {
		return this == EMPTY || item == Items.AIR || count <= 0;
	}

	public Item getItem() {
		return isEmpty() ? Items.AIR : item;
	}

	public boolean is(Item other) {
		return getItem() == other;
	}

	public int getCount() {
		return isEmpty() ? 0 : count;
	}

	public void setCount(int count) {
		if (this != EMPTY) {
			this.count = count;
		}
	}

	public void grow(int amount) {
		setCount(count + amount);
	}

	public void shrink(int amount) {
		grow(-amount);
	}

	/**
	 * Always the item's default here, while Minecraft reads the stack's max stack size component,
	 * which one stack can override.
	 */
	public int getMaxStackSize() {
		return getItem().getDefaultMaxStackSize();
	}

	/** Takes up to {@code amount} off this stack and returns them as a new stack. */
	public ItemStack split(int amount) {
		int taken = Math.min(amount, getCount());
		ItemStack result = copyWithCount(taken);
		shrink(taken);
		return result;
	}

	public ItemStack copy() {
		return copyWithCount(getCount());
	}

	public ItemStack copyWithCount(int count) {
		if (isEmpty() || count <= 0) {
			return EMPTY;
		}
		ItemStack copy = new ItemStack(item, count);
		copy.components.putAll(components);
		return copy;
	}

	@SuppressWarnings("unchecked")
	public <T> T get(DataComponentType<? extends T> type) {
		return (T) components.get(type);
	}

	public <T> void set(DataComponentType<? super T> type, T value) {
		components.put(type, value);
	}

	public DataComponentPatch getComponentsPatch() {
		return components.isEmpty() ? DataComponentPatch.EMPTY : new DataComponentPatch(components);
	}

	/**
	 * This stub ignores any custom name component, which Minecraft shows in place of the item's
	 * name.
	 */
	public Component getHoverName() {
		return getItem().getName();
	}

	public static boolean isSameItem(ItemStack a, ItemStack b) {
		return a.getItem() == b.getItem();
	}

	public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
		if (a.getItem() != b.getItem()) {
			return false;
		}
		return a.isEmpty() && b.isEmpty() || Objects.equals(a.components, b.components);
	}

	@Override
	public String toString() {
		return getCount() + " " + getItem();
	}
}
