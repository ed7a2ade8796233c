/*
 * Builds, for one NormalTask, a timed automaton that tracks whether the reconfiguration automaton
 * is in a configuration that satisfies the task's execCondition. The rcCounter suffix on every
 * clock, flag, action and automaton name keeps the tasks apart in one model. annotateCoreModel
 * adds the toExec and fromExec actions to the RA, and normal() builds the task automaton that uses
 * those same actions. addDeclarations puts the flag booleans, the meta ints and the latency clock
 * into the RA's declarations. Every transition built through tr keeps the location flags in sync.
 */
package de.tudarmstadt.dspl.ra

import de.imotep.parser.pcc.AndPCC
import de.imotep.parser.pcc.AtomarPCC
import de.imotep.parser.pcc.ClockOperator.EQUAL
import de.imotep.parser.pcc.ClockOperator.GREATER_EQUAL
import de.imotep.parser.pcc.ClockOperator.LESS_EQUAL
import de.tudarmstadt.dspl.rrcl.NormalTask
import de.tudarmstadt.ta.Action
import de.tudarmstadt.ta.ActionType.OUT
import de.tudarmstadt.ta.Node
import de.tudarmstadt.ta.TA
import de.tudarmstadt.ta.TALocation
import de.tudarmstadt.ta.TATransition
import java.util.IdentityHashMap

class TaskFactory(private val task: NormalTask, private val ra: RA, rcCounter: Int) {
	
	private val mean = task.distribution.mean
	private val std = task.distribution.std
	
	/**
	 * Passed as the third argument of my_normal on every sampling.
	 */
	private val env = 3.0
		
	private val sys = TA("system_N2_" + rcCounter)
	
	private val clkNormal = "n" + rcCounter
	private val clkDeadline = "dead" + rcCounter
	private val clkLatency = "lat" + rcCounter
	
	private val metaInv = "meta_i" + rcCounter
	private val metaGuard = "meta_g" + rcCounter
	
	private val actToExec = Action("toExec" + rcCounter, OUT)
	private val actFromExec = Action("fromExec" + rcCounter, OUT)
	
	/**
	 * These locations are created with the object, so flagMap can refer to them before normal()
	 * runs.
	 */
	private val idle1 = sys.add(TALocation("idle1Loc"))
	private val idle2 = sys.add(TALocation("idle2Loc"))
	private val ready = sys.add(TALocation("readyLoc"))
	private val exec = sys.add(TALocation("execLoc"))
	private val miss = sys.add(TALocation("missLoc"))
	
	/**
	 * Identity keys are used because locations are compared by instance; tmp is absent,
	 * so entering or leaving it sets no flag.
	 */
	private val flagMap = IdentityHashMap<TALocation, String>(5).apply {
		put(exec, "exec" + rcCounter)
		put(idle1, "idle" + rcCounter)
		put(idle2, "idle" + rcCounter)
		put(miss, "miss" + rcCounter)
		put(ready, "ready" + rcCounter)
	}
	
	// sampled by the external library into the meta guard and invariant variables
		private val updateString = "my_normal($mean,$std,$env,$metaGuard,$metaInv)"
	
    fun annotateCoreModel() {	
		val configs = ra.configs
		val filtered = configs.filter { it.eval(task.execCondition) }
		// rr holds the RA indices of the configurations where the task may execute.
		val rr = filtered.map { ra.getIndex(it) }.toSet()
		
		// Only moves that cross the boundary get actions. With 4 configs and rr={1,3}, 0→1, 2→1,
		// 0→3 and 2→3 get toExec, the reverse moves get fromExec, and 1↔3 gets none.
		for (target in rr) {
			for (other in 0 until ra.numOfConfigs) {
				if (other !in rr) {
					ra.addAction(other, target, actToExec)
					ra.addAction(target, other, actFromExec)
				}
			}
		}
    }
	
	fun addDeclarations() {
		// Both idle locations map to the same flag name, so that key is written twice and ends
		// with one declaration.
		for (flag in flagMap.values)
			ra.declarations[flag] = "bool $flag = false;"
		ra.declarations[metaInv] = "meta int $metaInv;"
		ra.declarations[metaGuard] = "meta int $metaGuard;" 
		ra.declarations[clkLatency] = "hybrid clock $clkLatency;"
	}
		
    fun normal(): TA {
		
		// tmp is urgent and has no flag, so time cannot pass in it and it only sets up the clocks
		// and the first sample.
		val tmp = sys.add(TALocation("tmp", true))
		tmp.urgent = true
		sys.initialLocation = tmp
		// idle2 stands for waiting while the RA is inside the exec region, which matches where the
		// initial configuration starts.
		val initial = if (ra.initialConfig.eval(task.execCondition)) idle2 else idle1
		tr(tmp, initial).apply {
			addClockReset(clkNormal)
			addClockReset(clkDeadline)
			addUpdate(updateString)
		}
			
		// Idle1
		idle1.locationInvariant = AndPCC(listOf(
				AtomarPCC(clkNormal, LESS_EQUAL, metaInv),
				AtomarPCC(clkLatency + "'", EQUAL, 0)))
		
		// Idle2
		idle2.locationInvariant = idle1.locationInvariant
		
		// These controllable moves only follow the RA across the region boundary while the task is
		// idle.
		tr(idle1, idle2, actToExec, true)
			
		tr(idle2, idle1, actFromExec, true)
		
		// The task arrives once clkNormal reaches the sampled guard; outside the region it must
		// wait in ready.
		tr(idle1, ready).apply {
			transitionGuard = AtomarPCC(clkNormal, GREATER_EQUAL, metaGuard)
			addClockReset(clkDeadline)
			addClockReset(clkNormal)
		}
		
		// An arrival inside the region goes straight to exec.
		tr(idle2, exec).apply {
			transitionGuard = AtomarPCC(clkNormal, GREATER_EQUAL, metaGuard)
			addClockReset(clkDeadline)
			addClockReset(clkNormal)
		}
		
		// Ready
		tr(ready, exec, actToExec, true).addClockReset(clkNormal)
		
		tr(exec, ready, actFromExec, true)
		
		// clkLatency grows only here (rate 1); idle and exec hold it at rate 0.
		ready.locationInvariant = AndPCC(listOf(
				AtomarPCC(clkDeadline, LESS_EQUAL, task.deadline + 1),
				AtomarPCC(clkLatency + "'", EQUAL, 1)))
		
		// With deadline 10, miss becomes enabled when dead reaches 11, and the invariant allows no
		// more time to pass in ready or exec.
		tr(ready, miss).apply {
			transitionGuard = AtomarPCC(clkDeadline, GREATER_EQUAL, task.deadline + 1)
		}
		
		tr(exec, miss).apply {
			transitionGuard = AtomarPCC(clkDeadline, GREATER_EQUAL, task.deadline + 1)
		}
		
		// Exec
		exec.locationInvariant = AndPCC(listOf(
				AtomarPCC(clkDeadline, LESS_EQUAL, task.deadline + 1),
				AtomarPCC(clkNormal, LESS_EQUAL, task.execTime),
				AtomarPCC(clkLatency + "'", EQUAL, 0)))
		
		// Completion stays in idle2 because the RA is still inside the region, and it draws new
		// meta values for the next arrival.
		tr(exec, idle2).apply {
			addClockReset(clkDeadline)
			addClockReset(clkNormal)
			transitionGuard = AtomarPCC(clkNormal, GREATER_EQUAL, task.execTime)
			addUpdate(updateString)
		}
		
		miss.locationInvariant = AtomarPCC("smcInvariant", LESS_EQUAL, 10000)
		
		return sys
	}
	
    /**
     * The source flag is cleared before the target flag is set, so idle1→idle2, which share one
     * flag, leaves that flag true.
     */
    private fun tr(src: TALocation, target: Node, action: Action = Action.TAU, controllable: Boolean = false) : TATransition {
		val transition = TATransition(target, action, controllable)
		src.addOutTransition(transition)
		
		if (src in flagMap)
			transition.addUpdate(flagMap[src] + " = false")
		if (target in flagMap)
			transition.addUpdate(flagMap[target] + " = true")
		
		return transition
	}
}
