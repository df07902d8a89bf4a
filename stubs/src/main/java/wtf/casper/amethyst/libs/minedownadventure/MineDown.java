// Stand-in for MineDown, which is not served here: it reads '&' colour codes through Adventure's
// legacy serializer.
package wtf.casper.amethyst.libs.minedownadventure;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public final class MineDown {

    private MineDown() {
    }

    public static Component parse(String text) {
        return LegacyComponentSerializer.legacyAmpersand().deserialize(text);
    }
}
