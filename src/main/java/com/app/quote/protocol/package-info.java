/**
 * Records and packets of the quote-server and auth-server protocols (big-endian, DataInput/OutputStream).
 *
 * <h2>Quote server</h2>
 * Every packet = {@link com.app.quote.protocol.PacketHeader} (15 bytes: int length of the whole
 * packet | short code | short subCode | int clientId | byte flags | byte version | byte reserved)
 * + body. Replies echo the request's sub code; reply flags 0 (no encryption/compression).
 * Sizes (ProtocolConstants): C = codeLength 12, N = nameLength 20, A = aliasLength 8, labelSize 12,
 * descSize 40, entrySize 20, extraLength 16, dataLength 32. Text fields are UTF-8, zero-padded.
 * ContractKey = short marketId | code[C]. ContractDescriptor = ContractKey |
 * name[N] | code[C] | byte decimals | byte kind. QuoteBody = the price fields (see its javadoc).
 * <pre>
 * cmd  request body (class)                                   reply body
 * 1    int sessionId (HeartbeatRequest)                       int sessionId
 * 2    login (RequestPacket/RequestBody)                       short result (0 ok) [+ reason text]; then 51
 * 3    -                                                       session ended
 * 4    int 0, sub 126 (SimpleRequest)                          header.version = protocol version; short version
 * 50   short marketId (ItemRequest)                            SecurityInfo
 * 51   n x (short market, code[C]) (SubscribePacket)           InitResponse: int sessionId | int clientId |
 *                                                              short n | n x SecurityInfo | short m | m x MarketEntry
 * 52   QuoteListBody (QuoteListRequest)                        short total | short count | count x BlockItem
 * 53   ListQueryBody (ListQueryPacket)                         short total | short count | count x BlockItem
 * 54   code[C] search text (CodeQueryRequest)                  v&lt;=2: n x ContractDescriptor; v&gt;2: n x ListEntry
 * 56   int 0 (SubMarketRequest)                                n x SubMarket
 * 57   int 0 (SimpleRequest)                                   n x RateEntry
 * 58   short type | data[C+N+dataLength] (PayloadRequest)      as 54
 * 59   n x IndexItem (IndexRequest)                            n x ComboGroup
 * 60   JSON {"req":[{"market":id}]} (JsonRequest)              handler of the current state
 * 61   RangeQueryPacket                                        handler of the current state
 * 150  HistoryQuery (HistoryRequest)                           ContractKey | short n | n x (int time KlineTime | float open |
 *                                                              float high | float low | float close | int volume | int position)
 * 151  KLineQuery (KLineRequest)                               ContractKey | short n | n x (int time | float price | int volume |
 *                                                              int openInterestChange | byte side)
 * 152  MinuteQuery (MinuteRequest)                             ContractKey | int tradeDate | float preClose | short n |
 *                                                              n x (short slot | float price | float average | int volume | int position)
 * 153  byte type | byte flag | n x ContractKey (QuoteRequest), sub = state
 *                                                              short total | short count | count x BlockItem
 *                                                              (silent mode: v&lt;=2 TickHeader + TradeRecords, v&gt;2 TickRecords)
 * 154  n x (byte type, code[C]) (CodeListRequest) /            sub 222: DetailRecord; else n x DetailRecord
 *      sub 222: n x (byte 1, name[N]) (NameQueryPacket)
 * 156  TickRequest                                             as 150
 * 200  n x (ContractKey, short flag) (SubscribeRequest)        int result | int token (TokenPacket)
 * 202  n x (ContractKey, byte side, byte 0) (OrderEntry)        int
 * 250  -                                                       (silent mode) short count | count x BlockItem
 * 300  -                                                       ErrorPacket (sub = failed command)
 * 351  -                                                       StatusPacket (logged out)
 * 400  PushRequest (self-select list upload)                  (empty)
 * 550  short type | int 0 (AlertListRequest)                   AlertListHead | n x AlertRecord
 * 551  AlertAddRequest (alert add, sub 230)                    AlertAddReply: short n | n x int id
 * 552  AlertDeleteRequest (delete alerts)                      (empty)
 * 553  AlertModifyRequest (alert modify)                       (empty)
 * 600  push: PushMessage text; ack: text InfoType/UserID/InfoID
 * 601  text InfoType, UserID, InfoID, Count, Back             MessageResponse text (table 3 = messages)
 * 602  text InfoID, Count, Begin                              PushMessage text (Title, Content, Time)
 * 604  text UserID, ChannelType, SubProduct, DeviceTK          (ignored)
 * 605  text UserID                                            MessageResponse text (table 2 = channels ID, Title)
 * 1001 text table (sub 1001 = content, else list)             text table
 * 1002 text table Market/Code/Name/TradeCode (sub 12)         text table
 * </pre>
 * Text bodies use the {@link com.app.quote.protocol.TaggedMessage} table format (fields ended by
 * U+0001: ncols, nrows, type, names, values row by row, then one more U+0001).
 *
 * <h2>Auth server</h2>
 * Frame = {@link com.app.quote.protocol.ResponseHeader} (11 bytes: int body length | short type |
 * byte flags | int key) + a TaggedMessage body; the login reply's tables are described in
 * {@link com.app.quote.protocol.AuthMessage}.
 */
package com.app.quote.protocol;
