/*
 * Stores a sparse row of float coefficients keyed by SolverVariable id. The entries form a singly
 * linked list threaded through three parallel arrays, so they stay sorted by id without any
 * shifting. add accumulates into an existing entry and put overwrites one. Both insert a new id
 * after the last smaller id, reusing a freed slot before doubling capacity. Each insert or removal
 * also updates the variable's usageCount and its row membership, and use replaces a variable with
 * another row scaled by that variable's coefficient.
 */
package solver;

import java.util.Arrays;

/**
 * Row of variable coefficients kept as a linked list inside parallel arrays,
 * ordered by variable id.
 */
public class ArrayLinkedRow implements Substitution.Row {

	/**
	 * The three arrays are indexed by the same slot. nextIndices holds the following slot in id
	 * order, or -1 at the end, and a removed slot is marked by -1 in variableIds.
	 */
	public float[] coefficients;
	public int[] variableIds;
	public int[] nextIndices;
	/**
	 * head is the first slot in id order and is -1 when the row is empty. tail is the last slot
	 * filled in sequence, and once full is set it points at a slot to try reusing.
	 */
	public int head;
	public int tail;
	public int size;
	public int capacity = 8;
	public final VariableRegistry variables;
	public final Substitution system;
	public boolean full = false;

	public ArrayLinkedRow(Substitution system, VariableRegistry variables) {
		this.size = 0;
		this.head = -1;
		this.tail = -1;
		this.coefficients = new float[capacity];
		this.variableIds = new int[capacity];
		this.nextIndices = new int[capacity];
		this.variables = variables;
		this.system = system;
	}

	@Override
	public void add(SolverVariable variable, float value, boolean removeFromSubstitution) {
		// Values within 0.001 of zero are treated as zero and are never stored.
		if (value > -0.001f && value < 0.001f) {
			return;
		}
		// An empty row restarts the list at slot 0.
		if (head == -1) {
			head = 0;
			coefficients[0] = value;
			variableIds[0] = variable.id;
			nextIndices[0] = -1;
			variable.usageCount++;
			variable.addToRow(system);
			size++;
			if (!full) {
				tail++;
				if (tail >= variableIds.length) {
					full = true;
					tail = variableIds.length - 1;
				}
			}
			return;
		}

		// prevIndex ends at the last entry whose id is smaller than the new one, which is where
		// the new entry must go to keep ascending order.
		int prevIndex = -1;
		int currentIndex = head;
		for (int currentSize = 0; currentIndex != -1 && (currentSize < size); currentSize++) {
			if (variableIds[currentIndex] == variable.id) {
				// For an existing entry the value is accumulated, and a sum within 0.001 of zero
				// unlinks the entry. For example, adding 0.5 and then -0.5 removes it.
				float amount = coefficients[currentIndex] + value;
				if (amount > -0.001f && amount < 0.001f) {
					amount = 0;
				}
				coefficients[currentIndex] = amount;
				if (amount == 0) {
					if (currentIndex == head) {
						head = nextIndices[currentIndex];
					} else {
						nextIndices[prevIndex] = nextIndices[currentIndex];
					}
					if (removeFromSubstitution) {
						variable.removeFromRow(system);
					}
					// When full is set, tail points at the unlinked slot so that a later insert
					// can try it first.
					if (full) {
						tail = currentIndex;
					}
					variable.usageCount--;
					size--;
				}
				return;
			}
			if (variableIds[currentIndex] < variable.id) {
				prevIndex = currentIndex;
			}
			currentIndex = nextIndices[currentIndex];
		}
		// The slot is chosen in this order: the next sequential slot, then the tail slot if it has
		// been freed, then a scan for any -1 slot while size shows there is room.
		int nextFreeIndex = tail + 1;
		if (full) {
			if (variableIds[tail] != -1) {
				nextFreeIndex = variableIds.length;
			} else {
				nextFreeIndex = tail;
			}
		}

		if ((nextFreeIndex >= variableIds.length) && (size < variableIds.length)) {
			for (int i = 0; i < variableIds.length; i++) {
				if (variableIds[i] == -1) {
					nextFreeIndex = i;
					break;
				}
			}
		}

		// When no slot is free, capacity doubles and the first new slot is used. For example, with
		// 8 live slots and tail 7, nextFreeIndex is 8, the arrays grow to 16, the entry goes into
		// slot 8 and tail becomes 8.
		if (nextFreeIndex >= variableIds.length) {
			nextFreeIndex = variableIds.length;
			capacity *= 2;
			full = false;
			tail = nextFreeIndex - 1;
			coefficients = Arrays.copyOf(coefficients, capacity);
			variableIds = Arrays.copyOf(variableIds, capacity);
			nextIndices = Arrays.copyOf(nextIndices, capacity);
		}
		variableIds[nextFreeIndex] = variable.id;
		coefficients[nextFreeIndex] = value;

		// The new entry links after prevIndex, or becomes the head when every existing id is
		// larger.
		if (prevIndex != -1) {
			nextIndices[nextFreeIndex] = nextIndices[prevIndex];
			nextIndices[prevIndex] = nextFreeIndex;
		} else {
			nextIndices[nextFreeIndex] = head;
			head = nextFreeIndex;
		}
		variable.usageCount++;
		variable.addToRow(system);
		size++;
		if (!full) {
			tail++;
		}
		if (tail >= variableIds.length) {
			full = true;
			tail = variableIds.length - 1;
		}
	}

	@Override
	public final void clear() {
		// Detaches each listed variable from this system without decrementing usageCount and
		// without erasing the arrays. Setting head to -1 makes the next insert restart at slot 0.
		int currentIndex = head;
		for (int i = 0; currentIndex != -1 && (i < size); i++) {
			final SolverVariable variable = variables.variablesById[variableIds[currentIndex]];
			if (variable != null) {
				variable.removeFromRow(system);
			}
			currentIndex = nextIndices[currentIndex];
		}
		head = -1;
		tail = -1;
		full = false;
		size = 0;
	}

	@Override
	public boolean contains(SolverVariable variable) {
		if (head == -1) {
			return false;
		}

		int currentIndex = head;
		for (int i = 0; currentIndex != -1 && (i < size); i++) {
			if (variableIds[currentIndex] == variable.id) {
				return true;
			}
			currentIndex = nextIndices[currentIndex];
		}

		return false;
	}

	@Override
	public void divideByAmount(float amount) {
		// Each walk through the list stops at a -1 link or after size steps, whichever comes
		// first.
		int currentIndex = head;
		for (int i = 0; currentIndex != -1 && (i < size); i++) {
			coefficients[currentIndex] /= amount;
			currentIndex = nextIndices[currentIndex];
		}
	}

	@Override
	public final float get(SolverVariable variable) {
		int currentIndex = head;
		for (int i = 0; currentIndex != -1 && (i < size); i++) {
			if (variableIds[currentIndex] == variable.id) {
				return coefficients[currentIndex];
			}
			currentIndex = nextIndices[currentIndex];
		}
		return 0;
	}

	@Override
	public int getCurrentSize() {
		return size;
	}

	@Override
	public SolverVariable getVariable(int index) {
		// index is a position in id order, not a slot, so each call walks the list from the head.
		int currentIndex = head;
		for (int i = 0; currentIndex != -1 && (i < size); i++) {
			if (i == index) {
				return variables.variablesById[variableIds[currentIndex]];
			}
			currentIndex = nextIndices[currentIndex];
		}
		return null;
	}

	@Override
	public float getVariableValue(int index) {
		int currentIndex = head;
		for (int i = 0; currentIndex != -1 && (i < size); i++) {
			if (i == index) {
				return coefficients[currentIndex];
			}
			currentIndex = nextIndices[currentIndex];
		}
		return 0;
	}

	@Override
	public void invert() {
		int currentIndex = head;
		for (int i = 0; currentIndex != -1 && (i < size); i++) {
			coefficients[currentIndex] *= -1;
			currentIndex = nextIndices[currentIndex];
		}
	}

	@Override
	public final void put(SolverVariable variable, float value) {
		// Sets the value instead of accumulating it. Only an exact zero removes the entry, so
		// small nonzero values are stored here, unlike in add.
		if (value == 0) {
			remove(variable, true);
			return;
		}

		if (head == -1) {
			head = 0;
			coefficients[0] = value;
			variableIds[0] = variable.id;
			nextIndices[0] = -1;
			variable.usageCount++;
			variable.addToRow(system);
			size++;
			if (!full) {
				tail++;
				if (tail >= variableIds.length) {
					full = true;
					tail = variableIds.length - 1;
				}
			}
			return;
		}

		int prevIndex = -1;

		int currentIndex = head;
		for (int currentSize = 0; currentIndex != -1 && (currentSize < size); currentSize++) {
			if (variableIds[currentIndex] == variable.id) {
				coefficients[currentIndex] = value;
				return;
			}
			if (variableIds[currentIndex] < variable.id) {
				prevIndex = currentIndex;
			}
			currentIndex = nextIndices[currentIndex];
		}
		int nextFreeIndex = tail + 1;
		if (full) {
			if (variableIds[tail] != -1) {
				nextFreeIndex = variableIds.length;
			} else {
				nextFreeIndex = tail;
			}
		}

		if ((nextFreeIndex >= variableIds.length) && (size < variableIds.length)) {
			for (int i = 0; i < variableIds.length; i++) {
				if (variableIds[i] == -1) {
					nextFreeIndex = i;
					break;
				}
			}
		}

		if (nextFreeIndex >= variableIds.length) {
			nextFreeIndex = variableIds.length;
			capacity *= 2;
			full = false;
			tail = nextFreeIndex - 1;
			coefficients = Arrays.copyOf(coefficients, capacity);
			variableIds = Arrays.copyOf(variableIds, capacity);
			nextIndices = Arrays.copyOf(nextIndices, capacity);
		}
		variableIds[nextFreeIndex] = variable.id;
		coefficients[nextFreeIndex] = value;

		if (prevIndex != -1) {
			nextIndices[nextFreeIndex] = nextIndices[prevIndex];
			nextIndices[prevIndex] = nextFreeIndex;
		} else {
			nextIndices[nextFreeIndex] = head;
			head = nextFreeIndex;
		}
		variable.usageCount++;
		variable.addToRow(system);
		size++;
		if (!full) {
			tail++;
		}
		// Here full is also set when every slot holds a live entry.
		if (size >= variableIds.length) {
			full = true;
		}
		if (tail >= variableIds.length) {
			full = true;
			tail = variableIds.length - 1;
		}
	}

	@Override
	public final float remove(SolverVariable variable, boolean removeFromSubstitution) {
		// Returns the removed coefficient, or 0 when the variable is absent. The slot is marked -1
		// for reuse, and when full is set tail points at it.
		if (head == -1) {
			return 0;
		}
		int currentIndex = head;
		int prevIndex = -1;
		for (int i = 0; currentIndex != -1 && (i < size); i++) {
			if (variableIds[currentIndex] == variable.id) {
				if (currentIndex == head) {
					head = nextIndices[currentIndex];
				} else {
					nextIndices[prevIndex] = nextIndices[currentIndex];
				}
				if (removeFromSubstitution) {
					variable.removeFromRow(system);
				}
				variable.usageCount--;
				size--;
				variableIds[currentIndex] = -1;
				if (full) {
					tail = currentIndex;
				}
				return coefficients[currentIndex];
			}
			prevIndex = currentIndex;
			currentIndex = nextIndices[currentIndex];
		}
		return 0;
	}

	@Override
	public String toString() {
		String result = "";
		int currentIndex = head;
		for (int i = 0; currentIndex != -1 && (i < size); i++) {
			result += " -> ";
			result += coefficients[currentIndex] + " : ";
			result += variables.variablesById[variableIds[currentIndex]];
			currentIndex = nextIndices[currentIndex];
		}
		return result;
	}

	@Override
	public float use(Substitution substitution, boolean removeFromSubstitution) {
		// Replaces substitution.variable with substitution.row scaled by that variable's
		// coefficient here. For example, for the row 2x + y and x's row 3z, x is removed, 6z is
		// added and 2 is returned. If the variable is absent, amount is 0 and add drops every
		// term.
		float amount = get(substitution.variable);
		remove(substitution.variable, removeFromSubstitution);
		Substitution.Row substitutionRow = substitution.row;
		int currentSize = substitutionRow.getCurrentSize();
		for (int i = 0; i < currentSize; i++) {
			SolverVariable variable = substitutionRow.getVariable(i);
			add(variable, substitutionRow.get(variable) * amount, removeFromSubstitution);
		}
		return amount;
	}
}
