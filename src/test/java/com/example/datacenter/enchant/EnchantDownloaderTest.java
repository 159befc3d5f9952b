/*
 * Drives an enchant downloader at POS through its start payload and reads back the cost and
 * progress it reports in its update tag. setUp puts a rack holding a seastone bronze server at the
 * origin and places the downloader one block east of it. It then uses the downloader block as a
 * player would and only afterwards fetches the block entity. start sends a request and returns the
 * cost the downloader reports straight afterwards. The first test follows a job from start to a
 * finished enchanted book; the second checks which targets and slot items get a price and which
 * get zero.
 */
package com.example.datacenter.enchant;

import static org.junit.jupiter.api.Assertions.*;

import com.example.datacenter.TestHost;
import com.example.datacenter.network.StartEnchantDownloadPayload;
import com.example.datacenter.registry.*;
import com.example.datacenter.synthesizer.SynthesizerTest;
import host.ExampleServer;
import net.minecraft.core.*;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.*;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.phys.*;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.*;

/** The enchant downloader's jobs, started and cancelled from its screen. */
class EnchantDownloaderTest {
    /**
     * One block east of BlockPos.ZERO, so the downloader stands right beside the rack placed in
     * setUp.
     */
    private static final BlockPos POS = new BlockPos(1, 0, 0);
    private static final ResourceLocation SHARPNESS = ResourceLocation.withDefaultNamespace("sharpness");
    private ExampleServer host;
    private ServerLevel level;
    private Holder<Enchantment> sharpness;
    private EnchantDownloaderBlockEntity downloader;

    @BeforeEach
    void setUp() {
        host = TestHost.start();
        var player = host.login("Enchanter");
        player.setPos(0, 1, 0);
        level = host.server().overworld();
        // The holder comes from the level's own registry so that the later getLevel lookup on
        // stored enchantments uses the same holder; get() throws if the id is absent.
        sharpness = level.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolder(SHARPNESS).get();
        SynthesizerTest.rack(level, BlockPos.ZERO, new ItemStack(ModItems.SEASTONE_BRONZE_550.get()));
        level.setBlockAndUpdate(POS, ModBlocks.ENCHANT_DOWNLOADER.get().defaultBlockState());
        // The block is used without an item, as a right-click would, before the block entity is
        // fetched and the first payload is sent.
        level.getBlockState(POS).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(POS), Direction.UP, POS, false));
        downloader = (EnchantDownloaderBlockEntity) level.getBlockEntity(POS);
    }

    @AfterEach
    void tearDown() {
        host.stop();
    }

    /**
     * The assertions depend on the payload being handled before the update tag is read. A refused
     * request leaves no cost, and CompoundTag.getLong then returns 0.
     */
    private long start(ResourceLocation enchantment, int level) {
        PacketDistributor.sendToServer(new StartEnchantDownloadPayload(POS, enchantment, level));
        return downloader.getUpdateTag(this.level.registryAccess()).getLong("cost");
    }

    @Test
    void downloadsOntoTheBookOrIsCancelled() {
        downloader.getItems().setStackInSlot(0, new ItemStack(Items.BOOK));
        // Sharpness 1 onto a plain book is priced at 1L << 30, which is 1,073,741,824.
        assertEquals(1L << 30, start(SHARPNESS, 1));
        host.tick(40);
        // After 40 ticks the job has moved but not finished, so progress is positive.
        assertTrue(downloader.getUpdateTag(level.registryAccess()).getLong("progress") > 0);
        // Putting a fresh book in mid-job leaves no active demand, checked before any further
        // request is sent.
        downloader.getItems().setStackInSlot(0, new ItemStack(Items.BOOK));
        assertEquals(0, downloader.activeDemandUnits());
        // A level-zero request reports a cost of 0 and leaves demand at zero.
        assertEquals(0, start(SHARPNESS, 0));
        assertEquals(0, downloader.activeDemandUnits());
        // The same request is sent again; 400 ticks are then enough to turn the book into an
        // enchanted book holding sharpness 1, after which the demand is released.
        start(SHARPNESS, 1);
        host.tick(400);
        ItemStack book = downloader.getItems().getStackInSlot(0);
        assertTrue(book.is(Items.ENCHANTED_BOOK));
        assertEquals(1, book.get(DataComponents.STORED_ENCHANTMENTS).getLevel(sharpness));
        assertEquals(0, downloader.activeDemandUnits());
    }

    @Test
    void chargesOnlyTheUpgradeAndRefusesNoGain() {
        // With slot 0 empty there is nothing to download onto, so the cost is 0.
        assertEquals(0, start(SHARPNESS, 1));
        ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
        book.enchant(sharpness, 2);
        downloader.getItems().setStackInSlot(0, book);
        // The book already stores sharpness 2, so asking for level 2 gains nothing and costs 0.
        assertEquals(0, start(SHARPNESS, 2));
        // An id with no registered enchantment is refused.
        assertEquals(0, start(ResourceLocation.withDefaultNamespace("nope"), 3));
        // Going from the stored level 2 to level 3 is priced at 4L << 30, four times the level-1
        // price seen in the first test.
        assertEquals(4L << 30, start(SHARPNESS, 3));
        // The curse is refused for this sharpness book.
        assertEquals(0, start(ResourceLocation.withDefaultNamespace("vanishing_curse"), 1));
        // With the server item in the slot, sharpness is refused, unbreaking 1 is priced at 1L <<
        // 30, and unbreaking 4 is refused.
        downloader.getItems().setStackInSlot(0, new ItemStack(ModItems.SEASTONE_BRONZE_550.get()));
        assertEquals(0, start(SHARPNESS, 1));
        assertEquals(1L << 30, start(ResourceLocation.withDefaultNamespace("unbreaking"), 1));
        assertEquals(0, start(ResourceLocation.withDefaultNamespace("unbreaking"), 4));
        // Stone takes no enchantment here, so protection 1 reports 0.
        downloader.getItems().setStackInSlot(0, new ItemStack(Items.STONE));
        assertEquals(0, start(ResourceLocation.withDefaultNamespace("protection"), 1));
    }
}
