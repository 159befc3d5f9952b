package com.example.datacenter.staff;

import com.example.datacenter.component.ComponentCondition;
import com.example.datacenter.component.MainboardItem;
import com.example.datacenter.component.Warranty;
import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.rack.BladeCabinet;
import com.example.datacenter.server.ServerCompatibility;
import com.example.datacenter.server.ServerLayout;
import com.example.datacenter.shop.ShopCatalog;
import com.example.datacenter.shop.ShopCategory;
import com.example.datacenter.shop.ShopEntry;
import com.example.datacenter.shop.ShopPricing;
import com.example.datacenter.wallet.Wallet;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/**
 * When a mainboard dies, every part in the machine must also fit the new board. Here the technician buys a board
 * together with refills for the parts that would not fit it, and moves everything over.
 *
 * The board is chosen to keep as many of the installed parts as possible, and among equals, to spend the least.
 */
public final class BoardSwap {

	/** What a swap would do, worked out before anything is spent. */
	private record Plan(
			ShopEntry board,
			List<Integer> displaced,
			List<ShopEntry> refills,
			long totalCents
	) {}

	private BoardSwap() {}

	/** The bay whose board has died, or {@code -1} if nothing in this cabinet needs swapping. */
	public static int findDeadBoard(BladeCabinet cabinet) {
		for (int bay = 0; bay < cabinet.getBayCount(); bay++) {
			ItemStack serverStack = cabinet.getInventory().getStackInSlot(bay);
			if (serverStack.isEmpty()) continue;
			ItemStack board = slot(contents(serverStack), 0);
			// Only the board in slot 0 is checked, and the lowest-numbered bay with a defective
			// mainboard wins.
			if (board.getItem() instanceof MainboardItem && ComponentCondition.isDefective(board)) return bay;
		}
		return -1;
	}

	/** Whether this technician would swap this cabinet's board. */
	public static boolean canSwap(ServerLevel level, TechnicianEntity technician, BladeCabinet cabinet) {
		int bay = findDeadBoard(cabinet);
		// This runs the full catalog search of plan, so asking costs as much as working out the
		// swap itself.
		return bay >= 0
				&& technician.has(TechnicianSkill.PURCHASING)
				&& plan(level, cabinet, bay).isPresent();
	}

	/**
	 * Buy a board and refills for the parts that do not fit it, fit them, and store the removed hardware in the shelf.
	 *
	 * @return the board that was bought; empty if nothing could be done.
	 */
	public static Optional<ItemStack> swap(
			ServerLevel level,
			TechnicianEntity technician,
			BlockPos pos,
			BladeCabinet cabinet,
			WorkstationBlockEntity workstation
	) {
		int bay = findDeadBoard(cabinet);
		if (bay < 0 || !technician.has(TechnicianSkill.PURCHASING)) return Optional.empty();

		Optional<Plan> maybe = plan(level, cabinet, bay);
		if (maybe.isEmpty()) return Optional.empty();
		Plan plan = maybe.get();

		Wallet wallet = workstation.getOwner().wallet(level);
		// Money is taken before the bay is read again, so every early return after this point must
		// refund it.
		if (wallet == null || !wallet.trySpendUsdCents(plan.totalCents())) return Optional.empty();

		ItemStack serverStack = cabinet.getInventory().getStackInSlot(bay);
		if (serverStack.isEmpty()) {
			// The server was removed between planning and purchase; refund.
			wallet.addUsdCents(plan.totalCents());
			return Optional.empty();
		}

		// The list always has SLOT_COUNT entries; slots missing from the stored contents stay
		// empty.
		NonNullList<ItemStack> items = NonNullList.withSize(ServerLayout.SLOT_COUNT, ItemStack.EMPTY);
		contents(serverStack).copyInto(items);

		LocalDate today = MiningEra.currentDate(level);

		// The new board goes in; the old one goes in the shelf.
		ItemStack board = stamped(plan.board(), today);
		ItemStack oldBoard = items.get(0);
		items.set(0, board);
		// store ignores an empty stack, so an empty board slot adds nothing to the shelf.
		store(level, technician, pos, oldBoard);

		// Every part that does not fit the new board goes to the shelf, and its slot gets the bought refill.
		for (int i = 0; i < plan.displaced().size(); i++) {
			// displaced and refills are parallel lists: refill i goes into role displaced[i].
			int role = plan.displaced().get(i);
			store(level, technician, pos, items.get(role));
			items.set(role, stamped(plan.refills().get(i), today));
		}

		// Only writing a new container component changes the server; the copied list alone is not
		// stored on it.
		serverStack.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(items));
		if (cabinet instanceof BlockEntity be) be.setChanged();
		return Optional.of(board);
	}

	/**
	 * Work out, for every mainboard the technician could buy, how many installed parts it keeps and what board plus
	 * refills cost, and pick the board that keeps the most — then the cheapest of those.
	 */
	private static Optional<Plan> plan(ServerLevel level, BladeCabinet cabinet, int bay) {
		ItemStack serverStack = cabinet.getInventory().getStackInSlot(bay);
		if (serverStack.isEmpty()) return Optional.empty();
		ItemContainerContents contents = contents(serverStack);
		LocalDate today = MiningEra.currentDate(level);

		ShopEntry bestBoard = null;
		List<Integer> bestDisplaced = null;
		List<ShopEntry> bestRefills = null;
		// bestKept starts at -1 so the first workable board wins even when it keeps no parts.
		long bestCents = Long.MAX_VALUE;
		int bestKept = -1;

		for (ShopEntry entry : ShopCatalog.entries()) {
			// Vendor categories, unavailable entries and entries not on sale today are never
			// candidates.
			if (entry.category().isVendor() || !ShopCatalog.isAvailable(entry) || !entry.isAvailableOn(today)) continue;
			ItemStack candidateStack = entry.createStack();
			if (!(candidateStack.getItem() instanceof MainboardItem candidate)) continue;

			List<Integer> displaced = new ArrayList<>();
			List<ShopEntry> refills = new ArrayList<>();
			long cents = ShopPricing.currentPriceUsdCents(entry, level);
			int kept = 0;
			boolean workable = true;

			for (int role = 0; role < ServerLayout.SLOT_COUNT && workable; role++) {
				// Slot 0 is the board itself, which the candidate replaces.
				if (role == 0) continue;
				ItemStack part = slot(contents, role);
				if (part.isEmpty()) continue;

				if (ServerCompatibility.isValidFor(candidate, role, part)) {
					kept++;
					continue;
				}

				// The second lookup only runs when the first finds nothing.
				Optional<ShopEntry> refill = PartSourcing.cheapest(level, candidate, role, part, today, false, true);
				if (refill.isEmpty()) refill = PartSourcing.cheapest(level, candidate, role, part, today, true, true);
				if (refill.isEmpty()) {
					// One part with no refill rules this board out entirely.
					workable = false;
					break;
				}
				displaced.add(role);
				refills.add(refill.get());
				// For example, a board at 12000 cents with refills at 3000 and 4500 totals 19500.
				cents += ShopPricing.currentPriceUsdCents(refill.get(), level);
			}

			if (!workable) continue;
			// Keeping more parts always wins, and cost only breaks ties. Only a strictly lower
			// cost replaces the earlier pick, so catalog order settles exact ties. For example,
			// boards keeping 5 parts for 200 and for 150 both lose to one keeping 6 for 900.
			if (kept > bestKept || (kept == bestKept && cents < bestCents)) {
				bestKept = kept;
				bestCents = cents;
				bestBoard = entry;
				bestDisplaced = displaced;
				bestRefills = refills;
			}
		}

		if (bestBoard == null) return Optional.empty();
		return Optional.of(new Plan(bestBoard, bestDisplaced, bestRefills, bestCents));
	}

	private static ItemStack stamped(ShopEntry entry, LocalDate today) {
		ItemStack stack = entry.createStack();
		// Entries in the USED category are stamped as second-hand.
		Warranty.stamp(stack, today, entry.category() == ShopCategory.USED);
		return stack;
	}

	private static void store(ServerLevel level, TechnicianEntity technician, BlockPos pos, ItemStack stack) {
		if (stack.isEmpty()) return;
		ItemStack leftover = ItemHandlerHelper.insertItemStacked(TechnicianStores.of(technician), stack, false);
		if (!leftover.isEmpty()) {
			// Whatever the shelf cannot take is dropped at the centre of the block at pos.
			Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, leftover);
		}
	}

	private static ItemContainerContents contents(ItemStack serverStack) {
		return serverStack.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY);
	}

	private static ItemStack slot(ItemContainerContents contents, int index) {
		// Reading past the stored slot count yields an empty stack instead of failing.
		return index < contents.getSlots() ? contents.getStackInSlot(index) : ItemStack.EMPTY;
	}
}
