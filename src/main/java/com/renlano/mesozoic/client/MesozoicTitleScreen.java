/*
 * Replaces the vanilla title screen with a screen that draws full-screen artwork and a right-hand
 * side panel holding restyled menu buttons. The static Opening handler swaps the screen in.
 * m_7856_ lets the superclass build its buttons, sorts them into a primary column and a secondary
 * row by translation key, then adds ExpeditionButton copies whose presses run the originals. It
 * also stores panelX, panelWidth and menuTop, which m_88315_ reads afterwards to place the
 * background tint, brand title and tagline.
 */
package com.renlano.mesozoic.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mesozoic", value = Dist.CLIENT)
public final class MesozoicTitleScreen extends TitleScreen {
	/**
	 * ART_WIDTH and ART_HEIGHT serve both as the texture's full size in the blit and as the basis
	 * of the cover scale in m_88315_.
	 */
	private static final ResourceLocation BACKGROUND = new ResourceLocation("mesozoic", "textures/gui/title/temporal_expedition.png");
	private static final int ART_WIDTH = 1672;
	private static final int ART_HEIGHT = 941;

	/**
	 * Written by m_7856_ and read by m_88315_, so they hold the layout from the latest m_7856_
	 * call.
	 */
	private int panelX;
	private int panelWidth;
	private int menuTop;

	// Replaces only the exact vanilla title screen, not subclasses from other mods.
	@SubscribeEvent
	public static void opening(ScreenEvent.Opening event) {
		// The exact-class comparison leaves an already-swapped screen, or any TitleScreen
		// subclass, untouched.
		if (event.getNewScreen() != null && event.getNewScreen().getClass() == TitleScreen.class) {
			event.setNewScreen(new MesozoicTitleScreen());
		}
	}

	/**
	 * Buttons whose label is not a translatable component get the empty key, which m_7856_ uses to
	 * leave them out.
	 */
	private static String key(Button button) {
		return button.m_6035_().m_214077_() instanceof TranslatableContents text ? text.m_237508_() : "";
	}

	@Override
	protected void m_7856_() {
		super.m_7856_();
		List<Button> primary = new ArrayList<>();
		List<Button> secondary = new ArrayList<>();
		// Collect the vanilla buttons, then rebuild them as styled buttons in the side panel.
		for (Renderable widget : List.copyOf(f_169369_)) {
			if (!(widget instanceof Button button)) continue;
			// Credits is dropped. Keyed buttons not named here go to the primary column, and
			// buttons with the empty key are skipped.
			switch (key(button)) {
				case "menu.online", "narrator.button.language", "narrator.button.accessibility" -> secondary.add(button);
				case "title.credits" -> { }
				default -> { if (!key(button).isEmpty()) primary.add(button); }
			}
		}
		// List.sort is stable, so keys not listed share rank 5 and keep their original relative
		// order at the end.
		primary.sort(Comparator.comparingInt(b -> switch (key(b)) {
			case "menu.singleplayer", "menu.playdemo" -> 0;
			case "menu.multiplayer", "menu.resetdemo" -> 1;
			case "fml.menu.mods" -> 2;
			case "menu.options" -> 3;
			case "menu.quit" -> 4;
			default -> 5;
		}));
		// Runs only after primary and secondary hold their button references, since each rebuilt
		// button delegates its press to one of them.
		m_169413_();

		// With f_96543_ 480: 480 * 0.32 = 153.6 gives a width of 153 (kept within 112..210), and
		// panelX = 480 - 153 - max(14, 19) = 308.
		panelWidth = Math.min(210, Math.max(112, (int) (f_96543_ * 0.32f)));
		panelX = f_96543_ - panelWidth - Math.max(14, f_96543_ / 25);
		menuTop = Math.max(76, (int) (f_96544_ * 0.36f));
		// Rows share the height left below menuTop. With f_96544_ 270, menuTop is 97 and five
		// buttons give (270 - 97 - 55) / 5 - 3 = 20, kept within 18..26. The max(1, ...) avoids
		// division by zero when no primary button exists.
		int rowHeight = Math.min(26, Math.max(18, (f_96544_ - menuTop - 55) / Math.max(1, primary.size()) - 3));
		int y = menuTop;
		for (Button original : primary) {
			m_142416_(new ExpeditionButton(panelX, y, panelWidth, rowHeight, original, original.m_6035_()));
			y += rowHeight + 3;
		}
		// The secondary row splits the panel width less 6 across its buttons: three buttons in a
		// 153-wide panel get 49 each, with 3-pixel gaps.
		int smallWidth = (panelWidth - 6) / Math.max(1, secondary.size());
		for (int i = 0; i < secondary.size(); i++) {
			Button original = secondary.get(i);
			// Secondary buttons get shorter labels, while the tooltip built in ExpeditionButton
			// still carries the original text.
			Component label = switch (key(original)) {
				case "menu.online" -> Component.m_237113_("Realms");
				case "narrator.button.language" -> Component.m_237115_("menu.mesozoic.language");
				default -> Component.m_237115_("menu.mesozoic.accessibility");
			};
			m_142416_(new ExpeditionButton(panelX + i * (smallWidth + 3), y + 5, smallWidth, 18, original, label));
		}
	}

	@Override
	public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		// Scale the artwork to cover the whole screen, centred.
		float scale = Math.max(f_96543_ / (float) ART_WIDTH, f_96544_ / (float) ART_HEIGHT);
		graphics.m_280168_().m_85836_();
		graphics.m_280168_().m_252880_((f_96543_ - ART_WIDTH * scale) / 2.0f, (f_96544_ - ART_HEIGHT * scale) / 2.0f, 0.0f);
		graphics.m_280168_().m_85841_(scale, scale, 1.0f);
		graphics.m_280163_(BACKGROUND, 0, 0, 0.0f, 0.0f, ART_WIDTH, ART_HEIGHT, ART_WIDTH, ART_HEIGHT);
		graphics.m_280168_().m_85849_();
		// Two gradients: a light tint over the whole screen, then a darker band from 14 pixels
		// left of the panel to the right edge.
		graphics.m_280024_(0, 0, f_96543_, f_96544_, 0x08050E13, 0x65050E13);
		graphics.m_280024_(panelX - 14, 0, f_96543_, f_96544_, 0xB0101D23, 0xDC081316);

		// Puts the title 55 pixels above the buttons, but never higher than y = 20. With menuTop
		// 97 that is 42.
		int brandY = Math.max(20, menuTop - 55);
		graphics.m_280509_(panelX, brandY - 8, panelX + 25, brandY - 6, 0xFFFFC776);
		// Scales the title so its width matches the panel, capped at 3x. The tagline offset below
		// uses 10 * titleScale to clear the scaled text.
		float titleScale = Math.min(3.0f, panelWidth / (float) f_96547_.m_92895_("MESOZOIC"));
		graphics.m_280168_().m_85836_();
		graphics.m_280168_().m_252880_(panelX, brandY, 0.0f);
		graphics.m_280168_().m_85841_(titleScale, titleScale, 1.0f);
		graphics.m_280056_(f_96547_, "MESOZOIC", 0, 0, 0xFFF3D8, true);
		graphics.m_280168_().m_85849_();
		graphics.m_280554_(f_96547_, Component.m_237115_("menu.mesozoic.tagline"), panelX, brandY + (int) (10 * titleScale) + 5, panelWidth, 0x8FD5CA);
		// The superclass render is not called, so only what this method draws appears, with
		// widgets drawn last over the art.
		for (Renderable widget : f_169369_) widget.m_88315_(graphics, mouseX, mouseY, partialTick);
		graphics.m_280056_(f_96547_, "Mesozoic · Minecraft 1.20.1", 8, f_96544_ - 13, 0xD6DECF, true);
	}

	private static final class ExpeditionButton extends Button {
		ExpeditionButton(int x, int y, int width, int height, Button original, Component label) {
			// A press on the copy runs the original button's action.
			super(x, y, width, height, label, ignored -> original.m_5691_(), f_252438_);
			// Copies both state flags from the original. The active-state colour in m_87963_ reads
			// f_93623_.
			f_93623_ = original.f_93623_;
			f_93624_ = original.f_93624_;
			// Keeps the original tooltip if one exists. Otherwise it shows the original label,
			// which keeps the full text reachable when the label is shortened or scaled down.
			m_257544_(original.m_278622_() != null ? original.m_278622_() : Tooltip.m_257550_(original.m_6035_()));
		}

		@Override
		protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
			boolean highlighted = m_198029_();
			graphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, highlighted ? 0xB02A4C4D : 0x50101E25);
			graphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + 2, m_252907_() + f_93619_, highlighted ? 0xFFFFC776 : 0x706C9E98);
			Font font = Minecraft.m_91087_().f_91062_;
			// Shrink the label so it fits inside the button.
			float textScale = Math.min(1.0f, (f_93618_ - 14.0f) / Math.max(1, font.m_92852_(m_6035_())));
			graphics.m_280168_().m_85836_();
			// Leaves 8 pixels on the left and centres an 8-unit text line scaled by textScale.
			// Example: a 153-wide button with a 170-wide label gives (153 - 14) / 170 ≈ 0.82.
			graphics.m_280168_().m_252880_(m_252754_() + 8, m_252907_() + (f_93619_ - 8.0f * textScale) / 2.0f, 0.0f);
			graphics.m_280168_().m_85841_(textScale, textScale, 1.0f);
			graphics.m_280614_(font, m_6035_(), 0, 0, !f_93623_ ? 0x728182 : highlighted ? 0xFFE3AC : 0xF0F0DF, true);
			graphics.m_280168_().m_85849_();
		}
	}
}
