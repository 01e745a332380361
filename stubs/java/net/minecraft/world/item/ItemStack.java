// Stand-in for Minecraft (host program): a count of one item, with optional data components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;

/**
 * In Minecraft the hover name comes from a custom name component or the item's translated name.
 * Here getHoverName instead title-cases the registry path, so minecraft:oak_log gives Oak Log.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item != null ? item : Items.AIR;
        this.count = count;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this == EMPTY) return;
        this.count = count;
    }

    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    public boolean is(TagKey<Item> tag) {
        return getItem().builtInRegistryHolder().is(tag);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    /** Stand-in hook: the host puts contents on shulker boxes and bundles. */
    public <T> void set(DataComponentType<T> type, T value) {
        if (this == EMPTY) return;
        if (value == null) components.remove(type); else components.put(type, value);
    }

    public boolean hasComponents() {
        return !components.isEmpty();
    }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    /** The name derived from the id: "minecraft:oak_log" gives "Oak Log". */
    public Component getHoverName() {
        String path = BuiltInRegistries.ITEM.getKey(getItem()).getPath();
        StringBuilder sb = new StringBuilder();
        for (String word : path.split("[_/]")) {
            if (word.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return Component.literal(sb.toString());
    }
}
