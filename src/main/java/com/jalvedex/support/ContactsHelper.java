package com.jalvedex.support;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.jalvedex.Papaya;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * Syncs the device's contacts (the Contacts provider) with the user's address book on the server,
 * and hands the device's phone numbers and e-mail addresses to the server's friend finder. A
 * contact travels as {"name":..., "phones":[...], "emails":[...]}. The server calls (relative to
 * the SDK's web URL):
 * <ul>
 * <li>json_contacts_import: GET, answers {"contacts":[contact, ...]};</li>
 * <li>json_contacts_export: POST field "contacts" = [contact, ...], answers {"status":1};</li>
 * <li>json_contacts_collect: POST fields "type", "phones" = [...], "emails" = [...].</li>
 * </ul>
 * Import, export and merge show the overlay dialogs 1, 2 and 3 while they run. Needs READ_CONTACTS
 * and WRITE_CONTACTS.
 */
public final class ContactsHelper implements UrlRequestDelegate {
	/**
	 * collectPhonesEmails type bits.
	 */
	private static final int COLLECT_PHONES = 1;
	private static final int COLLECT_EMAILS = 2;

	private static final int OP_IMPORT = 1;
	private static final int OP_EXPORT = 2;
	private static final int OP_MERGE = 3;
	private static final int OP_COLLECT = 4;

	private static ContactsHelper instance;

	/**
	 * A server call, with the operation it belongs to; OP_IMPORT, OP_EXPORT and OP_MERGE are also
	 * the styles of their overlay dialogs.
	 */
	private static final class ContactsRequest extends UrlRequest {
		final int operation;

		ContactsRequest(String path, int operation) {
			super(HttpUtil.createURL(path), false);
			this.operation = operation;
		}
	}

	private ContactsHelper() {
	}

	public static synchronized ContactsHelper getContactManager() {
		if (instance == null)
			instance = new ContactsHelper();
		return instance;
	}

	/**
	 * Sends the device's phone numbers (type bit 1) and/or e-mail addresses (bit 2) to the server.
	 */
	public void collectPhonesEmails(final int type) {
		new Thread(new Runnable() {
			public final void run() {
				JSONArray phones = new JSONArray();
				JSONArray emails = new JSONArray();
				ArrayList<JSONObject> contacts = readDeviceContacts();
				try {
					for (int i = 0; i < contacts.size(); i++) {
						if ((type & COLLECT_PHONES) != 0)
							addAll(phones, contacts.get(i).getJSONArray("phones"));
						if ((type & COLLECT_EMAILS) != 0)
							addAll(emails, contacts.get(i).getJSONArray("emails"));
					}
				} catch (Exception e) {
					Logger.e(e, "Failed to collect phones and emails");
					return;
				}
				ContactsRequest request = new ContactsRequest("json_contacts_collect", OP_COLLECT);
				request.addPostParam("type", String.valueOf(type));
				request.addPostParam("phones", phones.toString());
				request.addPostParam("emails", emails.toString());
				send(request);
			}
		}, "ppy_contacts_collect").start();
	}

	/**
	 * Sends every device contact to the server's address book.
	 */
	public void exportContacts() {
		ActivityManager.showOverlayDialog(OP_EXPORT);
		new Thread(new Runnable() {
			public final void run() {
				exportDeviceContacts(OP_EXPORT);
			}
		}, "ppy_contacts_export").start();
	}

	/**
	 * Adds the server's contacts that the device lacks (by name) to the device.
	 */
	public void importContacts() {
		ActivityManager.showOverlayDialog(OP_IMPORT);
		send(new ContactsRequest("json_contacts_import", OP_IMPORT));
	}

	/**
	 * Import, then export: afterwards both sides hold the union of their contacts.
	 */
	public void mergeContacts() {
		ActivityManager.showOverlayDialog(OP_MERGE);
		send(new ContactsRequest("json_contacts_import", OP_MERGE));
	}

	@Override
	public void requestFailed(UrlRequest request, int errorCode) {
		ContactsRequest contactsRequest = (ContactsRequest) request;
		Logger.w("Contacts request failed: %s, %d", request.getUrl(), errorCode);
		if (contactsRequest.operation != OP_COLLECT) {
			ActivityManager.removeOverlayDialog(contactsRequest.operation);
			ViewUtils.showToast(Papaya.getString("toast_network"), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Called on the connection's thread, so the provider is written here.
	 */
	@Override
	public void requestFinished(UrlRequest request) {
		ContactsRequest contactsRequest = (ContactsRequest) request;
		if (contactsRequest.operation == OP_COLLECT)
			return;
		boolean imported = request.getUrl().getPath().endsWith("json_contacts_import");
		if (imported) {
			JSONObject reply = HttpUtil.parseJsonObject(StringUtils.utf8String(request.getData(), null));
			if (reply != null)
				addToDevice(reply.optJSONArray("contacts"));
			// A merge goes on with the export of the device's contacts, which now include the server's.
			if (contactsRequest.operation == OP_MERGE) {
				exportDeviceContacts(OP_MERGE);
				return;
			}
		}
		ActivityManager.removeOverlayDialog(contactsRequest.operation);
	}

	private static void addAll(JSONArray to, JSONArray from) throws Exception {
		if (from == null)
			return;
		for (int i = 0; i < from.length(); i++)
			to.put(from.getString(i));
	}

	/**
	 * Inserts each contact whose name is not on the device yet, as a contact without account.
	 */
	private void addToDevice(JSONArray contacts) {
		if (contacts == null)
			return;
		HashSet<String> names = new HashSet<String>();
		ArrayList<JSONObject> existing = readDeviceContacts();
		for (int i = 0; i < existing.size(); i++)
			names.add(existing.get(i).optString("name", ""));

		ContentResolver resolver = Papaya.getApplicationContext().getContentResolver();
		for (int i = 0; i < contacts.length(); i++) {
			JSONObject contact = contacts.optJSONObject(i);
			if (contact == null)
				continue;
			String name = contact.optString("name", "");
			if (StringUtils.isEmpty(name) || !names.add(name))
				continue;
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
					.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
					.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());
			JSONArray phones = contact.optJSONArray("phones");
			for (int j = 0; phones != null && j < phones.length(); j++)
				ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
						.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
						.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phones.optString(j, ""))
						.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
						.build());
			JSONArray emails = contact.optJSONArray("emails");
			for (int j = 0; emails != null && j < emails.length(); j++)
				ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
						.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
						.withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, emails.optString(j, ""))
						.withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_HOME)
						.build());
			try {
				resolver.applyBatch(ContactsContract.AUTHORITY, ops);
			} catch (Exception e) {
				Logger.e(e, "Failed to add contact %s", name);
			}
		}
	}

	/**
	 * Posts all device contacts to json_contacts_export; the operation's overlay goes when it ends.
	 */
	private void exportDeviceContacts(int operation) {
		ArrayList<JSONObject> contacts = readDeviceContacts();
		JSONArray list = new JSONArray();
		for (int i = 0; i < contacts.size(); i++)
			list.put(contacts.get(i));
		ContactsRequest request = new ContactsRequest("json_contacts_export", operation);
		request.addPostParam("contacts", list.toString());
		send(request);
	}

	/**
	 * The device's contacts with their phones and e-mails, in the provider's order; empty when the
	 * provider can't be read.
	 */
	private ArrayList<JSONObject> readDeviceContacts() {
		LinkedHashMap<String, JSONObject> byId = new LinkedHashMap<String, JSONObject>();
		ContentResolver resolver = Papaya.getApplicationContext().getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[] {
					ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				byId.put(cursor.getString(0), new JSONObject().put("name", StringUtils.nullAsEmpty(cursor.getString(1)))
						.put("phones", new JSONArray()).put("emails", new JSONArray()));
			}
			closeQuietly(cursor);
			cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] {
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER }, null,
					null, null);
			while (cursor != null && cursor.moveToNext()) {
				JSONObject contact = byId.get(cursor.getString(0));
				if (contact != null && cursor.getString(1) != null)
					contact.getJSONArray("phones").put(cursor.getString(1));
			}
			closeQuietly(cursor);
			cursor = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new String[] {
					ContactsContract.CommonDataKinds.Email.CONTACT_ID, ContactsContract.CommonDataKinds.Email.ADDRESS }, null,
					null, null);
			while (cursor != null && cursor.moveToNext()) {
				JSONObject contact = byId.get(cursor.getString(0));
				if (contact != null && cursor.getString(1) != null)
					contact.getJSONArray("emails").put(cursor.getString(1));
			}
		} catch (Exception e) {
			Logger.e(e, "Failed to read contacts");
		} finally {
			closeQuietly(cursor);
		}
		return new ArrayList<JSONObject>(byId.values());
	}

	private static void closeQuietly(Cursor cursor) {
		if (cursor != null && !cursor.isClosed())
			cursor.close();
	}

	private void send(ContactsRequest request) {
		request.setDelegate(this);
		request.start(false);
	}
}
