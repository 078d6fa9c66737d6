// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.ClickEvent, written from this mod's calls; not the real thing.
package net.minecraft.network.chat;

import java.util.Objects;

public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public Action m_130622_() { return action; }

    public String m_130623_() { return value; }

    @Override
    public boolean equals(Object o) { return o instanceof ClickEvent c && c.action == action && c.value.equals(value); }

    @Override
    public int hashCode() { return Objects.hash(action, value); }

    /**
     * Minecraft's actions also carry a name and whether servers may send them.
     */
    public enum Action {
        OPEN_URL,
        OPEN_FILE,
        RUN_COMMAND,
        SUGGEST_COMMAND,
        CHANGE_PAGE,
        COPY_TO_CLIPBOARD
    }
}
