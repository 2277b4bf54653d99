/*
 * Filters and draws a list of stores in an Android ListView, with section header rows and a search
 * that can match names by single-letter initials. filter() either narrows into filteredItems or
 * rebuilds it, and sets the filtering flag. getCount, getItem and getView read that flag to decide
 * whether positions index the full items list or the matches. Matching passes both the query and
 * each store name through appendInitials, which keeps ASCII lowercased and replaces other
 * characters with a letter from getInitial's GBK byte lookup. The caller assigns the public
 * groupedItems and cityCode fields after construction, before rows are drawn.
 */
package com.melridex.amap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.melridex.mbsmap.MBSGroupedItem;
import com.melridex.mbsmap.MBSImageDownloader;
import com.melridex.mbsmap.MBSStoreItemInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class StoreListAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * The full list; positions index into it while filtering is false, and filter rebuilds its
	 * matches from it.
	 */
	ArrayList<MBSStoreItemInfo> items = null;
	// 是否正在筛选
	public boolean filtering = false;
	/**
	 * Created lazily by the first non-empty query; after that it stays allocated but is emptied
	 * when the query is cleared.
	 */
	ArrayList<MBSStoreItemInfo> filteredItems = null;
	/**
	 * Section starts that getView scans in order; each mIndex is compared with a position in the
	 * full list, so labels are only drawn while not filtering.
	 */
	public ArrayList<MBSGroupedItem> groupedItems = null;
	private Context context;
	/**
	 * Passed with each store's id and logo to the image downloader in getView.
	 */
	public String cityCode = null;

	public StoreListAdapter(Context context, ArrayList<MBSStoreItemInfo> items) {
		this.items = items;
		this.context = context;
	}

	/**
	 * While filtering, counts the matches, which gives 0 before any non-empty query has created
	 * the match list.
	 */
	public int getCount() {
		if (filtering) {
			if (filteredItems == null) {
				return 0;
			} else {
				return filteredItems.size();
			}
		} else {
			return items.size();
		}
	}

	public Object getItem(int position) {
		return filtering ? filteredItems.get(position) : items.get(position);
	}

	/**
	 * The id is mId parsed as a decimal long, so a non-numeric mId makes Long.parseLong throw
	 * NumberFormatException.
	 */
	public long getItemId(int position) {
		return Long.parseLong(((MBSStoreItemInfo) getItem(position)).mId);
	}

	/**
	 * growingInput says whether the new query extends the previous one; when true, the previous
	 * matches are narrowed instead of rescanning items. A null or empty query ends filtering and
	 * empties the matches.
	 */
	public void filter(String filterStr, boolean growingInput) {
		if (filterStr == null || filterStr.equals("")) {
			if (filteredItems != null && filteredItems.size() > 0) {
				filteredItems.clear();
			}
			filtering = false;
		} else {
			filtering = true;

			StringBuffer sb = new StringBuffer();
			// A query made only of characters below 128 is replaced by its lowercase form, and
			// each name is then reduced the same way, so "HU" matches a name whose reduced form
			// contains "hu"; a query with any character at or above 128 is compared raw against
			// raw names.
			boolean hasChineseChar = appendInitials(filterStr, sb);
			if (!hasChineseChar) {
				filterStr = sb.toString();
			}
			// Defaults to a full rescan; narrowing needs both an existing match list and
			// growingInput.
			boolean needRebuild = true;
			if (filteredItems == null) {
				filteredItems = new ArrayList<MBSStoreItemInfo>();
			} else {
				if (growingInput) {
					needRebuild = false;
				} else {
					filteredItems.clear();
				}
			}
			// 如果filteredItems已经有某个搜索条件（filterStr）的结果，那么在filterStr基础上改变搜索条件时，直接筛选，不用重建filteredItems
			// 如搜索条件原来是h，然后现在改为hu，那么filteredItems里已经包含搜索h的结果，因此在filteredItems里筛选出包含hu的结果即可。
			if (needRebuild || filteredItems.size() <= 0) {
				// An empty previous result is rescanned from items rather than narrowed, because a
				// cleared query also leaves the list empty.
				for (int i = 0; i < items.size(); i++) {
					MBSStoreItemInfo itemInfo = items.get(i);
					String name = itemInfo.mNm;
					if (!hasChineseChar) {
						StringBuffer sb2 = new StringBuffer();
						appendInitials(name, sb2);
						name = sb2.toString();
					}
					if (name.contains(filterStr)) {
						filteredItems.add(itemInfo);
					}
				}
			} else {
				// Narrowing builds a new list from the previous matches and swaps it in, so the
				// old list is never modified while it is being read.
				ArrayList<MBSStoreItemInfo> filteredItems2 = new ArrayList<MBSStoreItemInfo>();
				for (int i = 0; i < filteredItems.size(); i++) {
					MBSStoreItemInfo itemInfo = filteredItems.get(i);
					String name = itemInfo.mNm;
					if (!hasChineseChar) {
						StringBuffer sb2 = new StringBuffer();
						appendInitials(name, sb2);
						name = sb2.toString();
					}
					if (name.contains(filterStr)) {
						filteredItems2.add(itemInfo);
					}
				}
				ArrayList<MBSStoreItemInfo> oldItems = filteredItems;
				filteredItems = filteredItems2;
				// 释放原数组
				oldItems.clear();
			}

			this.notifyDataSetChanged();
		}
	}

	/**
	 * Appends one character per input character: a char below 128 is lowercased, and any other is
	 * replaced by getInitial's letter or skipped when that returns null. Returns true if any char
	 * was 128 or above; for example, "Ab1" appends "ab1" and returns false.
	 */
	public boolean appendInitials(String text, StringBuffer initials) {
		char c;
		boolean hasChineseChar = false;
		for (int i = 0; i < text.length(); i++) {
			c = text.charAt(i);
			// The shift gives zero exactly for chars 0 to 127.
			int n = c >> 7;
			if (n == 0) {
				initials.append(Character.toLowerCase(c));
			} else {
				hasChineseChar = true;
				Character f = getInitial(c);
				if (f != null) {
					initials.append(String.valueOf((char) f));
				}
			}
		}
		return hasChineseChar;
	}

	// 声母码点边界
	static final int sectionBounds[] = { 1601, 1637, 1833, 2078, 2274, 2302, 2433,
			2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086,
			4390, 4558, 4684, 4925, 5249, 5590 };
	/**
	 * Read by getInitialFromBytes for its second range, at indices 0 to 3007.
	 */
	static String initialTable = "cjwgnspgcgne[z[btzzzdxzkzgt[jnnjqmbsgz"
			+ "sczjszz[pgkbzgz[zwjkgkljzwkpjqhz[w[dzlsgmrzpzwwcckznkz"
			+ "zzgttnjjnzkkzztcjnmczlqlzpzqfqrpzslwbtgkjfzxjwzltbncx"
			+ "jjjjtxdttsqzzcdxxhgck[phffss[zbgxlppbzll[hlxs[zm[jhsoj"
			+ "nghdzqzklgjhsgqzhxqgkezzwzscscjxzezxadzpmdssmzjzqjzzc["
			+ "j[wqjbzzpxgznzcpwhkxhqkmwfbpbzdtjzzkqhzlzgxfptzjzzzpsz"
			+ "lfchmqshgmxxsxj[[dcsbbqbefsjzhxwgzkpzlqbgldlcctnmazddks"
			+ "sngzcsgxlzzazbnptsdkdzlhgzmzlcxpz[jndqjwxqxfzzfjlejpzrxc"
			+ "cqwqqsbnkzmgplbmjrqcflnzmzqmsqzrbcjthztqfrxqhxmjjcjlxqgj"
			+ "mshzkbswzemzltxfszdswlzcjqxsjnqbsctzhbftdczzdjwzghqfrxwck"
			+ "qkxebptlpxjzsrmebwhjlbjslzzsmdxlclqkxlhxjrzjmfqhxhwzwsbhtr"
			+ "xxglhqhfnm[zkldzxzpzlgg[mtcfpajjzzljtzanjgbjplqgdzzqzaxbk"
			+ "zsecjsznslzzhsxlzcghpxzhznztdsbcjkdlzazfmzdlebbgqzzkxgldndnzskj"
			+ "shdlzxbcghxzpkdjmmzngmmclgwzszxzjfznmlzzthcszdbdllscddnlkjzkjszc"
			+ "jlkwhqasdknhcsganhdaashtcplcpqzbsdmpjlpzjoqlcdhjjzsprchn[nnlhlzzq"
			+ "zhwzptczgwwmzffjqqqqzxaclbhkdjxdgmmzdjxzllszgxgkjrzwzwzclzmssjzldb"
			+ "zd[fcxzhlxchzzjq[[qagmnzxpfrkssbjlzxzszglnscmhzwwmnzjjlxxhchsz[[t"
			+ "txrzczxbzhcsmxjsznpwgpxxtazbgajcxlz[dccwzocwkccsbnhcpdzznfczztz"
			+ "ckxkzbsqkkztqqxfcwchczkelzqbsqzjqcclmthszwhmktlkjlzcxwheqqhtqh["
			+ "pq[qscfzmndmgbwhwlgsllzsdlmlxpthmjhwljzzhzjxhtxjlhxrswlwzjc"
			+ "bxmhzqxsdzpmgfcsglsxzmjshxpjxwmzqksmzplrthbxftpmhzxlchlhlzzlx"
			+ "gsssstclsldclrpbhzhxzzfhb[gdmzcnqqwlqhjj[zwjzzejjdhpblqxtqkwhl"
			+ "chqxagtlxljxmsl[htzkzjecxjcjnmfbz[sfzwzbjzgnzsdzsqzrsljpclpwx"
			+ "sdwejbjcbcnaztwgmpapclzqpclzxsbnmsggfnzjjbzsfzzndxhplqkzczw"
			+ "alsbccjx[zzgwkzpsgxfzfcdkhjgxdlqfsgdslqwzkxtmhsbgzmjzrglzjbp"
			+ "mlmsxlzjqqhzzjczzdjwbmzklddpmjegxzhzlxhlqzqhkzcwcjmzzxnatjhzcc"
			+ "xzpcqlbzwwztwbqcmlpmzrjcccxfpznzzljplxxzztzlgdldcklzrzzgqtgjhhg"
			+ "jljaxfgfjzslcfdqzlclgjdjcsnzlljpjqdcclcjxmzzftsxgcgsbrzxjqqctzhgz"
			+ "qtjqqlzxjzlzlbczamcstzlpdjbzregklzzzhlzszqlznwczcllwjqjjjkdgjzol"
			+ "bbzppglghtgzxzghzmzcnqszczhbhgxkamtxzxnbskzzzgjzlqjdfcjxdzgjqjj"
			+ "pmgwgjjjpkqsbgbmmcjssclpqpdxcdzzkz[cjddzzgzwrhjrtgznzqldkljszzgz"
			+ "qzjgdzkshpzmtlcpwnjafzzdjcnmwesczglbtzcgmssllzxqsxsbsjsbbsgghf"
			+ "jlzpmzjnlzzwdqshzxtzzwhmzzhzwdbxbtlmszzzfsxjc[dxxlhjhf[sxzqhfzmz"
			+ "cztqcxzxrttdjhnnzzqqmnqdmmg[zdxmjgdhcdzzbffallztdltfxmxqzdngw"
			+ "qdbdczjdxbzgsqqddjcmbkzffxmkdmdszzszcmljdsznsbrskmkmpcklgdbqtfzs"
			+ "wtfgglzplljzhgj[gzpzltcsmcnbtjbqfkthbzzgkpbbzmtdssxtbnpdklezcjnz"
			+ "ddzkzddhqhsdzsctarlltkzlgecllkjlqjaqnbdkkghpjtzqksecshalqfmmgjnl"
			+ "zjbbtmlzzxdcjpldlpcqdhzzcbzsczbzmsljflkrzjsnfrgjhxpdhzjzbzgdlqc"
			+ "sezgxlblgzxtwmabchecmwzjzzlljjzhlg[djlslzgkdzpzxjzzzlwcxszfgwzzdl"
			+ "zhcljscmbjhblzzlzcblzdpdqzsxqzbztdkzxjz[cnrjmpdjgklcljbctbjddbbl"
			+ "blczqrppxjcjlzcshltoljnmdddlngkaqhqhjgzkheznmshrp[qqjchgmfprxhjg"
			+ "dzchghlzrzqlczqjnzsqtkqjzmszswlcfqqqxzfggzptqwlmcrnfkkfszzlqbmqamm"
			+ "mzxctpshcptxxzzsmphpshmclmldqfzqxszzzdzjzzhqpdszglstjbckbxzqzjsgps"
			+ "xqzqzrqtbdkzxzkhhgflbcsmdldgdzdblzzzcxnncszbzbfglzzxswmsccmqnjqsbd"
			+ "qsjtxxmbltxzclzshzcxrqjgjzlxzfjphzmzqqzdfqjjlzznzjcdgzzgctxmzzsct"
			+ "lkphtxhtlbjxjlxscdqxcbbtjfqzfsltjbtkqbxxjjljchczdbzjdczjdcprnpqcjp"
			+ "fczlclzxzdmxmphjsgzgszzqlzlwtjpfszasmcjbtzkzcwmztcsjjljcqlwzmalbxz"
			+ "fbpnlsfhtgjwejjxxglljstgshjqlzfkcgnnnszfdeqfhbsaqtgzlbxmmzgszldz"
			+ "dqmjjrgbjtkgdhgkblqkbdmbzlxwcxzttzbkmrtjzxqjbhlmhmjjzmqasldczxzqdlqcafzwzxqhz";
	// 各码点区间对应的声母
	static final char[] initials = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h',
			'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x',
			'y', 'z' };

	public static class SpellStringResult {
	}

	/**
	 * Returns null when GBK is unavailable or the first encoded byte is 1 to 127; otherwise the
	 * bytes go to getInitialFromBytes, whose '-' for unmatched input comes back wrapped as a
	 * non-null Character.
	 */
	public static Character getInitial(char c) {
		byte[] buf;
		try {
			String str = String.valueOf(c);
			buf = str.getBytes("GBK");
		} catch (UnsupportedEncodingException ue) {
			return null;
		}

		// A signed byte is always below 128, so this only tests for a first byte from 1 to 127.
		if (buf[0] < 128 && buf[0] > 0) {
			return null;
		}

		return Character.valueOf(getInitialFromBytes(buf));
	}

	/**
	 * Turns two GBK bytes into a number ch, built as 100 times the first plus the second, then
	 * maps it to a letter either through the sectionBounds ranges or through an index into
	 * initialTable.
	 */
	static char getInitialFromBytes(byte b[]) {
		for (int i = 0; i < b.length; i++) {
			// Byte arithmetic wraps, so a byte holding unsigned 176 (stored as -80) becomes 16:
			// each byte ends as its unsigned value minus 160.
			b[i] -= 160;
		}
		// Example: bytes 176 and 161 become 16 and 1, giving ch = 1601, the first bound.
		int ch = b[0] * 100 + b[1];
		// A second part of 95 or more is rejected. In this range ch is found between neighbouring
		// sectionBounds entries: ch 1700 lies in [1637, 1833), so i = 1 and 'b' is returned; ch
		// exactly 5590 matches neither branch and yields '-'.
		if (ch > 1600 && ch < 5590 && ch % 100 < 95) {
			for (int i = 0; i < 23; i++) {
				if (ch >= sectionBounds[i] && ch < sectionBounds[i + 1]) {
					return initials[i];
				}
			}

		} else if (ch > 5590 && ch < 8795 && ch % 100 < 95) {
			// Each first-byte step spans 94 entries: bytes 56 and 1 give index 0, and 57 and 1
			// give 94. Indices past 3007 fall through to '-'.
			int idx = (b[0] - 56) * 94 + (b[1] - 1);
			if (idx >= 0 && idx <= 3007) {
				return initialTable.charAt(idx);
			}
		}
		// '-' is an ordinary character, so appendInitials appends it for unmatched input.
		return '-';
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (items == null || items.size() < position) {
			return null;
		}
		if (filtering) {
			if (filteredItems == null || filteredItems.size() < position) {
				return null;
			}
		}

		if (view == null) {
			// The context is cast to Activity to get its inflater, so an adapter built with any
			// other context fails here with ClassCastException. The holder stored in the row's tag
			// lets recycled rows skip findViewById.
			view = ((Activity) context).getLayoutInflater().inflate(
					R.layout.storelist_row, null);
			viewHolder = new ViewHolder();
			viewHolder.nameView = (TextView) view.findViewById(R.id.textView);
			viewHolder.numberView = (TextView) view
					.findViewById(R.id.textViewNumber);
			viewHolder.iconView = (ImageView) view
					.findViewById(R.id.brand_icon_view);
			viewHolder.sectionLayout = (LinearLayout) view
					.findViewById(R.id.section);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		boolean shouldShowLabel = false;
		String label = "";
		// Labels are suppressed while filtering because group indices refer to positions in the
		// full list.
		if (filtering || groupedItems == null || groupedItems.size() <= 0) {
			shouldShowLabel = false;
		} else {
			// Assumes groupedItems ascend by mIndex, since the loop stops at the first index
			// beyond position. With indices 0, 5 and 12, position 5 shows the second label, and
			// position 3 stops at index 5 with no label.
			for (int i = 0; i < groupedItems.size(); i++) {
				MBSGroupedItem groupedItem = groupedItems.get(i);
				if (position == groupedItem.mIndex) {
					shouldShowLabel = true;
					label = String.valueOf(groupedItem.mLabel);
				} else if (position <= groupedItem.mIndex) {
					break;
				}
			}
		}
		if (shouldShowLabel) {
			showSectionLabel(viewHolder.sectionLayout, label);
			viewHolder.sectionLayout.setVisibility(View.VISIBLE);
		} else {
			// Hiding is required because a recycled row may still show a label from its earlier
			// position.
			viewHolder.sectionLayout.setVisibility(View.GONE);
		}

		MBSStoreItemInfo item;
		if (!filtering) {
			item = items.get(position);
		} else {
			item = filteredItems.get(position);
		}
		viewHolder.nameView.setText(item.mNm);
		viewHolder.nameView.requestLayout();
		viewHolder.numberView.setText(item.mFrnm);

		// A new downloader is made per bind; a row without a logo gets the default drawable
		// directly, so a recycled row does not keep another store's image.
		MBSImageDownloader downloader = new MBSImageDownloader();
		downloader.setImageNo(R.drawable.logo_melridex);
		if (item.mLogo != null) {
			downloader.downloadStoreLogo(item.mId, cityCode, item.mLogo,
					viewHolder.iconView);
		} else {
			viewHolder.iconView.setImageResource(R.drawable.logo_melridex);
		}

		return view;
	}

	/**
	 * The label TextView is created once per section layout and reused on later binds; only the
	 * first character is shown, so label must not be empty.
	 */
	private void showSectionLabel(LinearLayout layout, String label) {
		if (layout.getChildCount() == 0) {
			TextView textView = new TextView(context);
			layout.setBackgroundColor(0xFF606060);
			textView.setTextColor(Color.WHITE);
			textView.setText(label.substring(0, 1));
			textView.setTextSize(20);
			textView.setPadding(5, 0, 0, 0);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			layout.addView(textView);
		} else {
			TextView textView = (TextView) layout.getChildAt(0);
			textView.setText(label.substring(0, 1));
		}
	}

	// view holder pattern
	public class ViewHolder {
		TextView nameView;
		TextView numberView;
		ImageView iconView;
		LinearLayout sectionLayout;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		// Returns section itself, not a group's mIndex, when it lies in 1..labelCount; anything
		// else, including 0, gives 0. With 3 labels, section 2 returns 2 and section 4 returns 0.
		if (groupedItems == null) {
			return 0;
		} else {
			int labelCount = groupedItems.size();
			if (section <= 0 || section > labelCount) {
				return 0;
			}
			return section;
		}
	}

	@Override
	public int getSectionForPosition(int position) {
		// Every position reports section 0.
		return 0;
	}
}
