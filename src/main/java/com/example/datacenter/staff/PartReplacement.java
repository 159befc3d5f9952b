package com.example.datacenter.staff;

import com.example.datacenter.component.ComponentCondition;
import com.example.datacenter.component.MainboardItem;
import com.example.datacenter.component.Warranty;
import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.rack.BladeCabinet;
import com.example.datacenter.server.ServerCompatibility;
import com.example.datacenter.server.ServerLayout;
import com.example.datacenter.shop.ShopCategory;
import com.example.datacenter.shop.ShopEntry;
import com.example.datacenter.shop.ShopPricing;
import com.example.datacenter.wallet.Wallet;

import java.util.Arrays;
import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * A technician replaces single parts in a blade cabinet: with a spare from the shelf, or — with the "Purchasing"
 * skill — with a bought one. The removed part always goes into the shelf.
 */
public final class PartReplacement {

	private PartReplacement() {}

	/** A part found in a cabinet: its bay, its slot role, a copy of the part and the board it sits on. */
	public record Target(int bay, int role, ItemStack dead, MainboardItem board) {}

	/** The first defective part in {@code cabinet}, or {@code null} when nothing needs repair. */
	public static Target findDefective(BladeCabinet cabinet) {
		ItemStackHandler bays = cabinet.getInventory();
		for (int bay = 0; bay < cabinet.getBayCount(); bay++) {
			ItemStack serverStack = bays.getStackInSlot(bay);
			if (serverStack.isEmpty()) continue;
			ItemContainerContents contents =
					serverStack.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY);
			ItemStack boardStack = slot(contents, 0);
			if (!(boardStack.getItem() instanceof MainboardItem board)) continue;
			// Roles are visited in PSU, CPU, GPU, RAM, storage, fan order, so within a bay the
			// first defective part in that order is picked. The board in slot 0 is never a target.
			for (int role : replaceableRoles(board)) {
				ItemStack part = slot(contents, role);
				if (!part.isEmpty() && ComponentCondition.isDefective(part)) {
					// This is a copy, so install can later check that the slot still holds this
					// same part.
					return new Target(bay, role, part.copy(), board);
				}
			}
		}
		return null;
	}

	/** Fraction of a part's durability used up at which a working part counts as doomed. */
	public static final float DOOMED_FRACTION = 0.9f;

	/** Fraction of the part's durability left; {@code 1} for parts without durability. */
	static float lifeLeft(ItemStack part) {
		// For example, damage 30 of a maximum of 100 leaves 0.7.
		return part.isDamageableItem() && part.getMaxDamage() > 0
				? 1.0f - (float) part.getDamageValue() / part.getMaxDamage()
				: 1.0f;
	}

	/** A working part close enough to its end that a prudent technician swaps it. */
	public static boolean isDoomed(ItemStack part) {
		// Defective parts are never doomed. With a maximum damage of 200, a part is doomed from
		// damage 180 onward.
		return !ComponentCondition.isDefective(part)
				&& part.isDamageableItem() && part.getMaxDamage() > 0
				&& part.getDamageValue() >= part.getMaxDamage() * DOOMED_FRACTION;
	}

	/**
	 * Every part slot on {@code board}, in order: PSUs, CPUs, GPUs, RAM, storage and fans, each capped at the layout's
	 * maximum for that kind.
	 */
	private static int[] replaceableRoles(MainboardItem board) {
		int[] roles = new int[ServerLayout.SLOT_COUNT];
		int n = 0;
		// Each kind is capped at the layout's maximum, so a board claiming more slots than the
		// layout offers gets no extra roles.
		for (int i = 0; i < Math.min(ServerLayout.PSU_SLOTS, board.getPsuSlots()); i++) {
			roles[n++] = ServerLayout.psuSlot(i);
		}
		for (int i = 0; i < Math.min(ServerLayout.CPU_SLOTS, board.getCpuSlots()); i++) {
			roles[n++] = ServerLayout.cpuSlot(i);
		}
		for (int i = 0; i < Math.min(ServerLayout.GPU_SLOTS, board.getGpuSlots()); i++) {
			roles[n++] = ServerLayout.gpuSlot(i);
		}
		for (int i = 0; i < Math.min(ServerLayout.RAM_SLOTS, board.getRamSlots()); i++) {
			roles[n++] = ServerLayout.ramSlot(i);
		}
		for (int i = 0; i < Math.min(ServerLayout.STORAGE_SLOTS, board.getStorageSlots()); i++) {
			roles[n++] = ServerLayout.storageSlot(i);
		}
		for (int i = 0; i < Math.min(ServerLayout.FAN_SLOTS, board.getFanSlots()); i++) {
			roles[n++] = ServerLayout.fanSlot(i);
		}
		// This trims the array to the roles actually filled.
		return Arrays.copyOf(roles, n);
	}

	/** What happened, for the diary. */
	public enum Outcome {
		/** Nothing was repaired. */
		NONE,
		/** Fitted from the shelf at no cost. */
		FROM_SHELF,
		/** A new part of the same model was bought. */
		BOUGHT,
		/** A new successor model was bought to replace the old one. */
		BOUGHT_SUCCESSOR,
		/** A second-hand part was bought. */
		BOUGHT_USED,
		/** A weaker part was bought to refill the slot. */
		BOUGHT_WEAKER,
		/** No spare on the shelf and nothing that could be bought. */
		NO_PART,
		/** No wallet, or not enough money in it. */
		NO_MONEY;

		public boolean repaired() {
			// True for FROM_SHELF and every BOUGHT kind.
			return this != NONE && this != NO_PART && this != NO_MONEY;
		}
	}

	/**
	 * Repair the first defective part in {@code cabinet}, if there is one, allowing a purchase when no spare is on the
	 * shelf.
	 */
	public static Outcome repair(
			ServerLevel level,
			TechnicianEntity technician,
			BlockPos pos,
			BladeCabinet cabinet,
			WorkstationBlockEntity workstation
	) {
		return repair(level, technician, pos, cabinet, workstation, findDefective(cabinet), true);
	}

	/**
	 * Repair a specific {@code target} part in {@code cabinet}: fit a spare from the shelf, or — for a technician who has
	 * <em>Purchasing</em> and {@code mayBuy} — buy one, and move the old part into the shelf.
	 */
	public static Outcome repair(
			ServerLevel level,
			TechnicianEntity technician,
			BlockPos pos,
			BladeCabinet cabinet,
			WorkstationBlockEntity workstation,
			Target target,
			boolean mayBuy
	) {
		if (target == null) return Outcome.NONE;

		IItemHandlerModifiable shelf = TechnicianStores.of(technician);
		// A shelf spare is always preferred; buying is only considered when none is found.
		ItemStack fresh = PartSourcing.takeFromShelf(shelf, target.board(), target.role(), target.dead());
		Outcome outcome = Outcome.FROM_SHELF;

		if (fresh.isEmpty()) {
			// Without Purchasing or mayBuy, an empty shelf reports NO_PART rather than NO_MONEY.
			if (!mayBuy || !technician.has(TechnicianSkill.PURCHASING)) return Outcome.NO_PART;
			Optional<PartSourcing.Found> listing =
					PartSourcing.findReplacement(level, target.board(), target.role(), target.dead());
			if (listing.isEmpty()) return Outcome.NO_PART;

			ShopEntry entry = listing.get().entry();
			Wallet wallet = workstation.getOwner().wallet(level);
			long price = ShopPricing.currentPriceUsdCents(entry, level);
			// A missing wallet is reported the same as too little money.
			if (wallet == null || !wallet.trySpendUsdCents(price)) return Outcome.NO_MONEY;

			fresh = entry.createStack();
			boolean secondHand = entry.category() == ShopCategory.USED;
			Warranty.stamp(fresh, MiningEra.currentDate(level), secondHand);
			// Both used kinds report as BOUGHT_USED. The switch has no default, so every kind
			// needs a case here.
			outcome = switch (listing.get().kind()) {
				case SAME_NEW -> Outcome.BOUGHT;
				case SUCCESSOR_NEW -> Outcome.BOUGHT_SUCCESSOR;
				case SAME_USED, SUCCESSOR_USED -> Outcome.BOUGHT_USED;
				case WEAKER -> Outcome.BOUGHT_WEAKER;
			};
		}

		ItemStack removed = install(cabinet, target, fresh);
		// A purchase made above stays spent here: the part goes to the shelf or the floor and NONE
		// is returned.
		if (removed.isEmpty()) {
			// The cabinet changed mid-fit — put the part back rather than lose it.
			ItemStack unplaced = ItemHandlerHelper.insertItemStacked(shelf, fresh, false);
			if (!unplaced.isEmpty()) {
				Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, unplaced);
			}
			return Outcome.NONE;
		}
		// The old part goes into the shelf, or onto the floor if the shelf is full.
		ItemStack leftover = ItemHandlerHelper.insertItemStacked(shelf, removed, false);
		if (!leftover.isEmpty()) {
			Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, leftover);
		}
		if (cabinet instanceof BlockEntity be) be.setChanged();
		return outcome;
	}

	/**
	 * Put {@code fresh} in the target role and return the part that was there, or {@link ItemStack#EMPTY} when the bay
	 * changed since the target was found.
	 */
	private static ItemStack install(BladeCabinet cabinet, Target target, ItemStack fresh) {
		ItemStack serverStack = cabinet.getInventory().getStackInSlot(target.bay());
		// The live stack is read again, since the bay may have been emptied after the target was
		// found.
		if (serverStack.isEmpty()) return ItemStack.EMPTY;
		ItemContainerContents contents =
				serverStack.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY);
		NonNullList<ItemStack> items = NonNullList.withSize(ServerLayout.SLOT_COUNT, ItemStack.EMPTY);
		contents.copyInto(items);

		ItemStack removed = items.get(target.role());
		// The slot no longer holds the part that was found; leave it be.
		if (removed.isEmpty() || removed.getItem() != target.dead().getItem()
				|| removed.getDamageValue() != target.dead().getDamageValue()) {
			return ItemStack.EMPTY;
		}
		items.set(target.role(), fresh);
		// Only the container component is replaced; the server stack itself stays in its bay.
		serverStack.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(items));
		return removed;
	}

	/** Chat line reporting the outcome; {@code null} for {@link Outcome#NONE}. */
	public static Component message(Outcome outcome, TechnicianEntity technician, Component machine, ItemStack fitted) {
		return switch (outcome) {
			// Callers must handle null for NONE.
			case NONE -> null;
			case FROM_SHELF, BOUGHT -> Component.translatable("staff.datacenter.did.replaced",
					technician.getName(), fitted.getHoverName(), machine);
			case BOUGHT_SUCCESSOR -> Component.translatable("staff.datacenter.did.replaced_successor",
					technician.getName(), fitted.getHoverName(), machine);
			case BOUGHT_USED -> Component.translatable("staff.datacenter.did.replaced_used",
					technician.getName(), fitted.getHoverName(), machine);
			case BOUGHT_WEAKER -> Component.translatable("staff.datacenter.did.replaced_weaker",
					technician.getName(), fitted.getHoverName(), machine);
			case NO_PART -> Component.translatable("staff.datacenter.no_part", technician.getName(), machine);
			case NO_MONEY -> Component.translatable("staff.datacenter.no_money", technician.getName());
		};
	}

	private static ItemStack slot(ItemContainerContents contents, int index) {
		return index < contents.getSlots() ? contents.getStackInSlot(index) : ItemStack.EMPTY;
	}

	/** The first working part close to the end of its life (see {@link #isDoomed}), or {@code null}. */
	public static Target findDoomed(BladeCabinet cabinet) {
		return findMatching(cabinet, PartReplacement::isDoomed);
	}

	/**
	 * Whether {@code spare} is a different part that is strictly better than {@code installed}, with at least as much
	 * life left.
	 */
	public static boolean isUpgrade(ItemStack installed, ItemStack spare) {
		if (spare.isEmpty() || ComponentCondition.isDefective(spare) || isDoomed(spare)) return false;
		// The same model is never an upgrade, however much life it has left; worthFitting covers
		// that case.
		if (spare.getItem() == installed.getItem()) return false;
		// Strictly better means the spare is at least as good as the installed part, but not the
		// other way round.
		return ServerCompatibility.atLeastAsGood(installed, spare)
				&& !ServerCompatibility.atLeastAsGood(spare, installed)
				&& lifeLeft(spare) >= lifeLeft(installed);
	}

	/** The first worn part for which the shelf holds a fitting upgrade, or {@code null}. */
	public static Target findUpgradable(BladeCabinet cabinet, IItemHandler shelf) {
		// Only worn parts are checked, and the whole shelf is scanned for each one until a fitting
		// upgrade turns up.
		return findMatching(cabinet, ComponentCondition::isWorn, (target, part) -> {
			for (int i = 0; i < shelf.getSlots(); i++) {
				ItemStack candidate = shelf.getStackInSlot(i);
				if (!candidate.isEmpty() && ServerCompatibility.isValidFor(target.board(), target.role(), candidate)
						&& isUpgrade(part, candidate)) {
					return true;
				}
			}
			return false;
		});
	}

	/**
	 * Whether {@code spare} is worth fitting in place of {@code installed}: always when the installed part is defective,
	 * otherwise only when the spare is not doomed and has more life left.
	 */
	public static boolean worthFitting(ItemStack installed, ItemStack spare) {
		if (spare.isEmpty() || ComponentCondition.isDefective(spare)) return false;
		// A defective part is always worth replacing.
		if (ComponentCondition.isDefective(installed)) return true;
		// A spare close to its end is no improvement.
		if (isDoomed(spare)) return false;
		// Equal life left is not worth the swap.
		return lifeLeft(spare) > lifeLeft(installed);
	}

	/** First part in the cabinet that {@code wanted} accepts, with its role. */
	private static Target findMatching(BladeCabinet cabinet, Predicate<ItemStack> wanted) {
		// The extra test here accepts every part.
		return findMatching(cabinet, wanted, (target, part) -> true);
	}

	/**
	 * First part in the cabinet that {@code wanted} accepts <em>and</em> {@code extra} accepts.
	 *
	 * <p>The extra test runs against every match rather than only the first, so a later part can still be found when an
	 * earlier one fails it.
	 */
	private static Target findMatching(
			BladeCabinet cabinet,
			Predicate<ItemStack> wanted,
			BiPredicate<Target, ItemStack> extra
	) {
		ItemStackHandler bays = cabinet.getInventory();
		for (int bay = 0; bay < cabinet.getBayCount(); bay++) {
			ItemStack serverStack = bays.getStackInSlot(bay);
			if (serverStack.isEmpty()) continue;
			ItemContainerContents contents =
					serverStack.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY);
			if (!(slot(contents, 0).getItem() instanceof MainboardItem board)) continue;
			for (int role : replaceableRoles(board)) {
				ItemStack part = slot(contents, role);
				if (part.isEmpty() || !wanted.test(part)) continue;
				// The target is built before the extra test, so that test can see the bay, role
				// and board.
				Target target = new Target(bay, role, part.copy(), board);
				if (extra.test(target, part)) return target;
			}
		}
		return null;
	}
}
