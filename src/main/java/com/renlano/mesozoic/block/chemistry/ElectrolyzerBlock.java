/*
 * Machine block whose behaviour all comes from IndustrialMachineBlock; its only own choice is
 * passing the ELECTROLYSIS kind to that shared base.
 */
package com.renlano.mesozoic.block.chemistry;

import com.renlano.mesozoic.block.IndustrialMachineBlock;
import com.renlano.mesozoic.block.entity.IndustrialMachineBlockEntity;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** Eletrolisador. */
public class ElectrolyzerBlock extends IndustrialMachineBlock {

    public ElectrolyzerBlock(BlockBehaviour.Properties props) {
        super(props, IndustrialMachineBlockEntity.Kind.ELECTROLYSIS);
    }

}
